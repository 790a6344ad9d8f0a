/*
 * Looks up the payment result screen's four text views and its back button in a view tree, stores
 * them in the activity's fields, and clears them again on unbind. The one-argument constructor
 * searches the activity window's decor view, so it only works after the content view has been set.
 * Each binding can be unbound only once.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class PaymentResultActivity_ViewBinding implements Unbinder {
  private PaymentResultActivity target;

  @UiThread
  public PaymentResultActivity_ViewBinding(PaymentResultActivity target) {
    // The decor view is the root of the whole window, so any view in the inflated layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentResultActivity_ViewBinding(PaymentResultActivity target, View source) {
    this.target = target;

    // Required lookups throw with the quoted field name in the message when the id is missing or
    // the view has another type, so no field is left null.
    target.text_msg = Utils.findRequiredViewAsType(source, R.id.text_paymentResult_msg, "field 'text_msg'", TextView.class);
    target.text_money = Utils.findRequiredViewAsType(source, R.id.text_paymentResult_money, "field 'text_money'", TextView.class);
    target.text_time = Utils.findRequiredViewAsType(source, R.id.text_paymentResult_time, "field 'text_time'", TextView.class);
    target.text_no = Utils.findRequiredViewAsType(source, R.id.text_paymentResult_no, "field 'text_no'", TextView.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_paymentResult_back, "field 'btn_back'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentResultActivity target = this.target;
    // A second call fails here, because the target reference was already cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_msg = null;
    target.text_money = null;
    target.text_time = null;
    target.text_no = null;
    target.btn_back = null;
  }
}
