// Stand-in for youth Banner (com.youth.banner:banner 1.4.x): fills one page's ImageView from a
// setImages() item.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
