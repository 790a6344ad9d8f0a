// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library): the camera and the gallery are a
// device here. Capture and gallery pick both read the image file named by the system property
// "stub.camera.image", copy it to the requested output file (or a new file in the cache dir) and
// report takeSuccess with its path; with no such file they report takeFail. Crop copies the whole
// input image to the output. With compression enabled the longer side is scaled down to maxPixel.
package com.jph.takephoto.app;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TakePhotoImpl implements TakePhoto {
    private final Fragment fragment;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;

    TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        // The result is reported before this call returns, and no picker is shown; the library
        // starts the system picker and reports only when that activity returns.
        fromDevice(null);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        fromDevice(outPutUri);
    }

    @Override
    public void onCrop(Uri imageUri, Uri outPutUri, CropOptions options) {
        Context context = fragment.getActivity();
        File target = outputFile(context, outPutUri, "crop.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            deliver(in, target);
        } catch (IOException e) {
            listener.takeFail(null, "crop failed: " + e.getMessage());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored and no dialog appears; the library shows a progress dialog
        // while it compresses when this is true.
        this.compressConfig = config;
    }

    private void fromDevice(Uri outPutUri) {
        String setting = System.getProperty("stub.camera.image");
        File source = setting == null ? null : new File(setting);
        if (source == null || !source.isFile()) {
            listener.takeFail(null, "no image: system property stub.camera.image names no file");
            return;
        }
        File target = outputFile(fragment.getActivity(), outPutUri, source.getName());
        try (InputStream in = new FileInputStream(source)) {
            deliver(in, target);
        } catch (IOException e) {
            listener.takeFail(null, "cannot read " + source + ": " + e.getMessage());
        }
    }

    private void deliver(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        if (compressConfig != null) {
            compress(target, compressConfig.getMaxPixel());
        }
        listener.takeSuccess(TResult.of(TImage.of(target.getPath())));
    }

    private static File outputFile(Context context, Uri uri, String name) {
        if (uri != null && "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            file.getParentFile().mkdirs();
            return file;
        }
        return new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
    }

    private static void compress(File file, int maxPixel) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (maxPixel <= 0 || longer <= maxPixel) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return;
        }
        float scale = (float) maxPixel / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
