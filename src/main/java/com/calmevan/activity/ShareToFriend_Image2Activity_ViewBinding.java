/*
 * Fills and clears the four TextView fields of ShareToFriend_Image2Activity by resource id;
 * ButterKnife.bind(this) runs this class. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches the given view. unbind nulls the fields and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class ShareToFriend_Image2Activity_ViewBinding implements Unbinder{
  private ShareToFriend_Image2Activity target;

  @UiThread
  public ShareToFriend_Image2Activity_ViewBinding(ShareToFriend_Image2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareToFriend_Image2Activity_ViewBinding(ShareToFriend_Image2Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or is not a TextView, and the quoted
    // field name appears in its error.
    target.text_item_title = Utils.findRequiredViewAsType(source, R.id.text_item_title, "field 'text_item_title'", TextView.class);
    target.text_item_1 = Utils.findRequiredViewAsType(source, R.id.text_item_1, "field 'text_item_1'", TextView.class);
    target.text_item_2 = Utils.findRequiredViewAsType(source, R.id.text_item_2, "field 'text_item_2'", TextView.class);
    target.text_item_3 = Utils.findRequiredViewAsType(source, R.id.text_item_3, "field 'text_item_3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareToFriend_Image2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_item_title = null;
    target.text_item_1 = null;
    target.text_item_2 = null;
    target.text_item_3 = null;
  }
}
