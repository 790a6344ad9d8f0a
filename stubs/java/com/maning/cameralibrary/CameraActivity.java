// Stand-in for MNCustomCamera (com.maning.cameralibrary): the camera is a device here. The activity
// reads the image file named by the system property "stub.camera.image", copies it into the app's
// cache dir and finishes RESULT_OK with extra "IntentKeyFilePath" = the copy's path
// (RESULT_CANCELED when no file is set or it cannot be read).
package com.maning.cameralibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes inside onCreate without showing anything; the library's activity opens a camera
        // preview and returns only after the user takes a picture.
        String setting = System.getProperty("stub.camera.image");
        File source = setting == null ? null : new File(setting);
        setResult(RESULT_CANCELED);
        if (source != null && source.isFile()) {
            File target = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + "_" + source.getName());
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                setResult(RESULT_OK, new Intent().putExtra("IntentKeyFilePath", target.getPath()));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
