/*
 * Binds the single image view of the question WX screen into QuestionWXActivity's image_WX field
 * and sets it back to null on unbind. Only one unbind per binding is allowed.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class QuestionWXActivity_ViewBinding implements Unbinder {
  private QuestionWXActivity target;

  @UiThread
  public QuestionWXActivity_ViewBinding(QuestionWXActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionWXActivity_ViewBinding(QuestionWXActivity target, View source) {
    this.target = target;

    // Throws, naming image_WX, when the layout has no such id or the view is not an ImageView.
    target.image_WX = Utils.findRequiredViewAsType(source, R.id.image_WX, "field 'image_WX'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionWXActivity target = this.target;
    // Guards against a second unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_WX = null;
  }
}
