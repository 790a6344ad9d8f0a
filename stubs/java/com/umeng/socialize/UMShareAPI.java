// Stand-in for UMeng Share (com.umeng.umsdk:share-core): shares go through Android's chooser, which
// reports nothing back by activity result, so there is nothing to forward here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no platform SDK answers through activity results
    }
}
