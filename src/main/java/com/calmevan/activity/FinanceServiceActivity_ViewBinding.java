/*
 * Fills the 27 view fields of a FinanceServiceActivity from its layout and empties them again. The
 * two-argument constructor looks up nine containers, nine images and nine labels by id under a
 * root view and stores each in its field. unbind sets the same fields back to null and may run
 * once only.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class FinanceServiceActivity_ViewBinding implements Unbinder {
  private FinanceServiceActivity target;

  @UiThread
  public FinanceServiceActivity_ViewBinding(FinanceServiceActivity target) {
    // Without a root, the lookups start at the window's decor view, so the activity's content view
    // has to be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FinanceServiceActivity_ViewBinding(FinanceServiceActivity target, View source) {
    this.target = target;

    // Lookups run in order: containers, then images, then labels. Each throws if its id is missing
    // under source or the view has another class, and the quoted text names the field in the
    // error. When one lookup fails, the fields assigned before it stay set.
    target.con_1 = Utils.findRequiredViewAsType(source, R.id.con_1, "field 'con_1'", ConstraintLayout.class);
    target.con_2 = Utils.findRequiredViewAsType(source, R.id.con_2, "field 'con_2'", ConstraintLayout.class);
    target.con_3 = Utils.findRequiredViewAsType(source, R.id.con_3, "field 'con_3'", ConstraintLayout.class);
    target.con_4 = Utils.findRequiredViewAsType(source, R.id.con_4, "field 'con_4'", ConstraintLayout.class);
    target.con_5 = Utils.findRequiredViewAsType(source, R.id.con_5, "field 'con_5'", ConstraintLayout.class);
    target.con_6 = Utils.findRequiredViewAsType(source, R.id.con_6, "field 'con_6'", ConstraintLayout.class);
    target.con_7 = Utils.findRequiredViewAsType(source, R.id.con_7, "field 'con_7'", ConstraintLayout.class);
    target.con_8 = Utils.findRequiredViewAsType(source, R.id.con_8, "field 'con_8'", ConstraintLayout.class);
    target.con_9 = Utils.findRequiredViewAsType(source, R.id.con_9, "field 'con_9'", ConstraintLayout.class);
    target.image_1 = Utils.findRequiredViewAsType(source, R.id.image_1, "field 'image_1'", ImageView.class);
    target.image_2 = Utils.findRequiredViewAsType(source, R.id.image_2, "field 'image_2'", ImageView.class);
    target.image_3 = Utils.findRequiredViewAsType(source, R.id.image_3, "field 'image_3'", ImageView.class);
    target.image_4 = Utils.findRequiredViewAsType(source, R.id.image_4, "field 'image_4'", ImageView.class);
    target.image_5 = Utils.findRequiredViewAsType(source, R.id.image_5, "field 'image_5'", ImageView.class);
    target.image_6 = Utils.findRequiredViewAsType(source, R.id.image_6, "field 'image_6'", ImageView.class);
    target.image_7 = Utils.findRequiredViewAsType(source, R.id.image_7, "field 'image_7'", ImageView.class);
    target.image_8 = Utils.findRequiredViewAsType(source, R.id.image_8, "field 'image_8'", ImageView.class);
    target.image_9 = Utils.findRequiredViewAsType(source, R.id.image_9, "field 'image_9'", ImageView.class);
    target.text_1 = Utils.findRequiredViewAsType(source, R.id.text_1, "field 'text_1'", TextView.class);
    target.text_2 = Utils.findRequiredViewAsType(source, R.id.text_2, "field 'text_2'", TextView.class);
    target.text_3 = Utils.findRequiredViewAsType(source, R.id.text_3, "field 'text_3'", TextView.class);
    target.text_4 = Utils.findRequiredViewAsType(source, R.id.text_4, "field 'text_4'", TextView.class);
    target.text_5 = Utils.findRequiredViewAsType(source, R.id.text_5, "field 'text_5'", TextView.class);
    target.text_6 = Utils.findRequiredViewAsType(source, R.id.text_6, "field 'text_6'", TextView.class);
    target.text_7 = Utils.findRequiredViewAsType(source, R.id.text_7, "field 'text_7'", TextView.class);
    target.text_8 = Utils.findRequiredViewAsType(source, R.id.text_8, "field 'text_8'", TextView.class);
    target.text_9 = Utils.findRequiredViewAsType(source, R.id.text_9, "field 'text_9'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceServiceActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any field is touched, so even an unbind that is interrupted part
    // way cannot be repeated.
    this.target = null;

    // All 27 fields are set to null, in the same order as they were bound, so the activity drops
    // its references to these views.
    target.con_1 = null;
    target.con_2 = null;
    target.con_3 = null;
    target.con_4 = null;
    target.con_5 = null;
    target.con_6 = null;
    target.con_7 = null;
    target.con_8 = null;
    target.con_9 = null;
    target.image_1 = null;
    target.image_2 = null;
    target.image_3 = null;
    target.image_4 = null;
    target.image_5 = null;
    target.image_6 = null;
    target.image_7 = null;
    target.image_8 = null;
    target.image_9 = null;
    target.text_1 = null;
    target.text_2 = null;
    target.text_3 = null;
    target.text_4 = null;
    target.text_5 = null;
    target.text_6 = null;
    target.text_7 = null;
    target.text_8 = null;
    target.text_9 = null;
  }
}
