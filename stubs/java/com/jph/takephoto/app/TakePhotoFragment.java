// Stand-in for TakePhoto (com.jph.takephoto:takephoto_library): a framework Fragment that owns a
// TakePhoto and receives its results (subclasses override the callbacks).
package com.jph.takephoto.app;

import android.app.Fragment;

import com.jph.takephoto.model.TResult;

public class TakePhotoFragment extends Fragment implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built directly as a plain TakePhotoImpl; the library wraps its TakePhotoImpl in an
            // invocation handler that checks runtime permissions before each call.
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
