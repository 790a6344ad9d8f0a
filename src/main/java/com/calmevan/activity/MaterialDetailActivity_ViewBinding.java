/*
 * Looks up the five views of MaterialDetailActivity by id, assigns them to its fields, and clears
 * them again on unbind. The one-argument constructor searches the activity's window, and unbind
 * may run only once.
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

public class MaterialDetailActivity_ViewBinding implements Unbinder {
  private MaterialDetailActivity target;

  @UiThread
  public MaterialDetailActivity_ViewBinding(MaterialDetailActivity target) {
    // Searches the whole window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialDetailActivity_ViewBinding(MaterialDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another class; the quoted
    // text names the field in that error.
    target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.image_img = Utils.findRequiredViewAsType(source, R.id.image_img, "field 'image_img'", ImageView.class);
    target.text_detail = Utils.findRequiredViewAsType(source, R.id.text_detail, "field 'text_detail'", TextView.class);
    target.image_share = Utils.findRequiredViewAsType(source, R.id.image_share, "field 'image_share'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind hit the IllegalStateException above.
    this.target = null;

    target.text_back = null;
    target.text_title = null;
    target.image_img = null;
    target.text_detail = null;
    target.image_share = null;
  }
}
