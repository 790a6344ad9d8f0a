// Stand-in for UMeng Share (com.umeng.umsdk:share-core): share()/open() hand the content to
// Android's ACTION_SEND chooser (a link as text "title\ndescription\nurl", a Bitmap image through
// MediaStore as an image stream) and report onStart then onResult, or onError when nothing can be sent.
// open() offers no panel of its own: it uses the first platform of the display list.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private UMImage image;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void share() {
        send(platform);
    }

    public void open() {
        // No share panel appears; the library's open() shows a board of the display list for the
        // user to pick from.
        send(displayList != null && displayList.length > 0 ? displayList[0] : platform);
    }

    private void send(SHARE_MEDIA target) {
        if (callback != null) {
            callback.onStart(target);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        String title = null;
        if (web != null) {
            title = web.getTitle();
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, join(title, web.getDescription(), web.toUrl()));
        } else if (image != null && image.asBitmap() != null) {
            String stored = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    image.asBitmap(), "share", null);
            if (stored == null) {
                fail(target, new IllegalStateException("the image could not be stored for sharing"));
                return;
            }
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
        } else if (image != null && image.toUrl() != null) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, image.toUrl());
        } else {
            fail(target, new IllegalArgumentException("nothing to share"));
            return;
        }
        try {
            activity.startActivity(Intent.createChooser(send, title));
        } catch (ActivityNotFoundException e) {
            fail(target, e);
            return;
        }
        // onResult is reported as soon as the chooser starts, whether or not anything is shared;
        // the library reports it only after the platform confirms the share.
        if (callback != null) {
            callback.onResult(target);
        }
    }

    private void fail(SHARE_MEDIA target, Throwable t) {
        if (callback != null) {
            callback.onError(target, t);
        }
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null && !p.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }
}
