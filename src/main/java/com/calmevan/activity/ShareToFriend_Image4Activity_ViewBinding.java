/*
 * Fills and clears the four view fields of ShareToFriend_Image4Activity: the pager, the circular
 * avatar, the QR image and the name text. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches the given view. unbind nulls each field and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareToFriend_Image4Activity_ViewBinding implements Unbinder{
  private ShareToFriend_Image4Activity target;

  @UiThread
  public ShareToFriend_Image4Activity_ViewBinding(ShareToFriend_Image4Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareToFriend_Image4Activity_ViewBinding(ShareToFriend_Image4Activity target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view is not of the stated class; the quoted
    // field name appears in the error.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager_share_image4, "field 'pager'", ViewPager.class);
    target.circle_image = Utils.findRequiredViewAsType(source, R.id.circle_image, "field 'circle_image'", CircleImageView.class);
    target.image_code = Utils.findRequiredViewAsType(source, R.id.image_code, "field 'image_code'", ImageView.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareToFriend_Image4Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.circle_image = null;
    target.image_code = null;
    target.text_name = null;
  }
}
