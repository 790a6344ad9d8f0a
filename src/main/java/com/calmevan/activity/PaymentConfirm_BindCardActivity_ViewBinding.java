/*
 * Connects PaymentConfirm_BindCardActivity's annotated view fields to the views in its layout and
 * later clears them. The one-argument constructor uses the activity window's decor view as the
 * search root. The two-argument one finds each id under the given view, checks its type and
 * assigns the field. unbind releases those references once and rejects a second call.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class PaymentConfirm_BindCardActivity_ViewBinding implements Unbinder {
  private PaymentConfirm_BindCardActivity target;

  @UiThread
  public PaymentConfirm_BindCardActivity_ViewBinding(PaymentConfirm_BindCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentConfirm_BindCardActivity_ViewBinding(PaymentConfirm_BindCardActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view has a
    // different class, and puts the quoted field name in the message. A renamed or retyped layout
    // view therefore fails when binding, not at first use.
    target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
    target.text_bankName = Utils.findRequiredViewAsType(source, R.id.text_bankName, "field 'text_bankName'", TextView.class);
    target.card_bankCard = Utils.findRequiredViewAsType(source, R.id.card_bankCard, "field 'card_bankCard'", CardView.class);
    target.edit_bankCard = Utils.findRequiredViewAsType(source, R.id.edit_bankCard, "field 'edit_bankCard'", EditText.class);
    target.constraint_cardName = Utils.findRequiredViewAsType(source, R.id.constraint_cardName, "field 'constraint_cardName'", ConstraintLayout.class);
    target.edit_cardName = Utils.findRequiredViewAsType(source, R.id.edit_cardName, "field 'edit_cardName'", EditText.class);
    target.constraint_cvv = Utils.findRequiredViewAsType(source, R.id.constraint_cvv, "field 'constraint_cvv'", ConstraintLayout.class);
    target.edit_cvv = Utils.findRequiredViewAsType(source, R.id.edit_cvv, "field 'edit_cvv'", EditText.class);
    target.constraint_endData = Utils.findRequiredViewAsType(source, R.id.constraint_endData, "field 'constraint_endData'", ConstraintLayout.class);
    target.edit_endData = Utils.findRequiredViewAsType(source, R.id.edit_endData, "field 'edit_endData'", EditText.class);
    target.constraint_idCard = Utils.findRequiredViewAsType(source, R.id.constraint_idCard, "field 'constraint_idCard'", ConstraintLayout.class);
    target.edit_idCard = Utils.findRequiredViewAsType(source, R.id.edit_idCard, "field 'edit_idCard'", EditText.class);
    target.constraint_phone = Utils.findRequiredViewAsType(source, R.id.constraint_phone, "field 'constraint_phone'", ConstraintLayout.class);
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.text_bankInfo = Utils.findRequiredViewAsType(source, R.id.text_bankInfo, "field 'text_bankInfo'", TextView.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentConfirm_BindCardActivity target = this.target;
    // target is cleared before the fields are set to null, so a second unbind fails with the
    // exception above instead of quietly running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the layout be collected while the activity object may
    // still be alive. Any field read after this point is null.
    target.text_back = null;
    target.text_bankName = null;
    target.card_bankCard = null;
    target.edit_bankCard = null;
    target.constraint_cardName = null;
    target.edit_cardName = null;
    target.constraint_cvv = null;
    target.edit_cvv = null;
    target.constraint_endData = null;
    target.edit_endData = null;
    target.constraint_idCard = null;
    target.edit_idCard = null;
    target.constraint_phone = null;
    target.edit_phone = null;
    target.text_bankInfo = null;
    target.btn_submit = null;
  }
}
