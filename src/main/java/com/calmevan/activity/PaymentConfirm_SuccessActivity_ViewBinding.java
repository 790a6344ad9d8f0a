/*
 * Binds PaymentConfirm_SuccessActivity's five view fields to views in its layout, using the
 * window's decor view when no root is given, and clears them in unbind. The id image_QQ goes to
 * field image_qq, and image_WX to image_wx.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class PaymentConfirm_SuccessActivity_ViewBinding implements Unbinder {
  private PaymentConfirm_SuccessActivity target;

  @UiThread
  public PaymentConfirm_SuccessActivity_ViewBinding(PaymentConfirm_SuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentConfirm_SuccessActivity_ViewBinding(PaymentConfirm_SuccessActivity target,
      View source) {
    this.target = target;

    target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
    target.image_phone = Utils.findRequiredViewAsType(source, R.id.image_phone, "field 'image_phone'", ImageView.class);
    target.image_qq = Utils.findRequiredViewAsType(source, R.id.image_QQ, "field 'image_qq'", ImageView.class);
    target.image_wx = Utils.findRequiredViewAsType(source, R.id.image_WX, "field 'image_wx'", ImageView.class);
    target.recycler_question = Utils.findRequiredViewAsType(source, R.id.recycler_question, "field 'recycler_question'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentConfirm_SuccessActivity target = this.target;
    // A second unbind throws because target is cleared first. Afterwards all five fields are null,
    // so the activity must not touch them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_back = null;
    target.image_phone = null;
    target.image_qq = null;
    target.image_wx = null;
    target.recycler_question = null;
  }
}
