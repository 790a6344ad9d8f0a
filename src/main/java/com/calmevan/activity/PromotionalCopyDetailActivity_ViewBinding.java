/*
 * Binds the six views of the promotional copy detail layout to PromotionalCopyDetailActivity's
 * fields and sets them back to null on unbind. Binding through the decor view needs the content
 * view to be set first, and onCreate does this before calling ButterKnife.bind. An unbind clears
 * the target, so a binding cannot be reused.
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

public class PromotionalCopyDetailActivity_ViewBinding implements Unbinder {
  private PromotionalCopyDetailActivity target;

  @UiThread
  public PromotionalCopyDetailActivity_ViewBinding(PromotionalCopyDetailActivity target) {
    // Searches from the window's decor view so that every view in the inflated layout is
    // reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionalCopyDetailActivity_ViewBinding(PromotionalCopyDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not of the given
    // class. The order of these assignments does not matter.
    target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.text_userName = Utils.findRequiredViewAsType(source, R.id.text_userName, "field 'text_userName'", TextView.class);
    target.image_img = Utils.findRequiredViewAsType(source, R.id.image_img, "field 'image_img'", ImageView.class);
    target.text_detail = Utils.findRequiredViewAsType(source, R.id.text_detail, "field 'text_detail'", TextView.class);
    target.image_share = Utils.findRequiredViewAsType(source, R.id.image_share, "field 'image_share'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionalCopyDetailActivity target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_back = null;
    target.text_title = null;
    target.text_userName = null;
    target.image_img = null;
    target.text_detail = null;
    target.image_share = null;
  }
}
