/*
 * Binds ShareToFriendActivity's nine view fields to the views with matching ids and sets them back
 * to null on unbind. The one-argument constructor searches from the window's decor view.
 * findRequiredViewAsType fails with the quoted field description when a view is missing or has the
 * wrong type. unbind can succeed only once; a second call throws IllegalStateException.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class ShareToFriendActivity_ViewBinding implements Unbinder {
  private ShareToFriendActivity target;

  @UiThread
  public ShareToFriendActivity_ViewBinding(ShareToFriendActivity target) {
    // getDecorView requires setContentView to have run already, so the lookup can find the
    // layout's views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareToFriendActivity_ViewBinding(ShareToFriendActivity target, View source) {
    this.target = target;

    target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
    target.img_1 = Utils.findRequiredViewAsType(source, R.id.image_1, "field 'img_1'", ImageView.class);
    target.text_1 = Utils.findRequiredViewAsType(source, R.id.text_1, "field 'text_1'", TextView.class);
    target.img_2 = Utils.findRequiredViewAsType(source, R.id.image_2, "field 'img_2'", ImageView.class);
    target.text_2 = Utils.findRequiredViewAsType(source, R.id.text_2, "field 'text_2'", TextView.class);
    target.img_3 = Utils.findRequiredViewAsType(source, R.id.image_3, "field 'img_3'", ImageView.class);
    target.text_3 = Utils.findRequiredViewAsType(source, R.id.text_3, "field 'text_3'", TextView.class);
    target.img_4 = Utils.findRequiredViewAsType(source, R.id.image_4, "field 'img_4'", ImageView.class);
    target.text_4 = Utils.findRequiredViewAsType(source, R.id.text_4, "field 'text_4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareToFriendActivity target = this.target;
    // target is nulled on the first unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field releases the views from the activity once the bindings are no longer
    // used.
    target.text_back = null;
    target.img_1 = null;
    target.text_1 = null;
    target.img_2 = null;
    target.text_2 = null;
    target.img_3 = null;
    target.text_3 = null;
    target.img_4 = null;
    target.text_4 = null;
  }
}
