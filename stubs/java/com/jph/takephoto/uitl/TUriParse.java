// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library): a new file Uri in the app's cache
// dir for a capture to be written to.
package com.jph.takephoto.uitl;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class TUriParse {
    public static Uri getTempUri(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
    }
}
