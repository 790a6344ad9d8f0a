/*
 * Binds the bank-detail activity's eight view fields to views found under a source view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that source and hands off to the two-argument one. That constructor stores the target and
 * looks up each field by resource id with Utils.findRequiredViewAsType, which throws with the
 * quoted field name if a view is absent or has the wrong type. unbind may succeed only once: it
 * nulls the stored target first, so a second call finds null and throws.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

//========================================================================
//
//	PaymentConfirmBankDetailActivity_ViewBinding
//		-->(public target)
//========================================================================

public class PaymentConfirmBankDetailActivity_ViewBinding implements Unbinder
{
    /**
     * Activity whose fields are filled in; it is null after unbind, and that null is what marks
     * the bindings as cleared.
     */
    private PaymentConfirmBankDetailActivity target;

	//========================================================================
	//
	//	PaymentConfirmBankDetailActivity_ViewBinding
	//
	//========================================================================

    @UiThread
    public PaymentConfirmBankDetailActivity_ViewBinding(PaymentConfirmBankDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

	//========================================================================
	//
	//	PaymentConfirmBankDetailActivity_ViewBinding
	//
	//========================================================================

    @UiThread
    public PaymentConfirmBankDetailActivity_ViewBinding(PaymentConfirmBankDetailActivity target, View source) {
        this.target = target;

        target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
        target.text_deleteBank = Utils.findRequiredViewAsType(source, R.id.text_deleteBank, "field 'text_deleteBank'", TextView.class);
        // The field imge_bank is bound to the view id image_bank; the quoted text is the field
        // name used in the lookup's error message, not the id.
        target.imge_bank = Utils.findRequiredViewAsType(source, R.id.image_bank, "field 'imge_bank'", ImageView.class);
        target.text_bankName = Utils.findRequiredViewAsType(source, R.id.text_bankName, "field 'text_bankName'", TextView.class);
        target.text_bankNo = Utils.findRequiredViewAsType(source, R.id.text_bankNo, "field 'text_bankNo'", TextView.class);
        target.text_bankContent = Utils.findRequiredViewAsType(source, R.id.text_bankContent, "field 'text_bankContent'", TextView.class);
        target.text_bankDetail = Utils.findRequiredViewAsType(source, R.id.text_bankDetail, "field 'text_bankDetail'", TextView.class);
        target.btn_phone = Utils.findRequiredViewAsType(source, R.id.btn_phone, "field 'btn_phone'", Button.class);
    }

	//========================================================================
	//
	//	unbind
	//
	//========================================================================

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local before nulling this.target lets the method still clear the activity's
        // fields after the binding itself is marked cleared.
        PaymentConfirmBankDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.text_back = null;
        target.text_deleteBank = null;
        target.imge_bank = null;
        target.text_bankName = null;
        target.text_bankNo = null;
        target.text_bankContent = null;
        target.text_bankDetail = null;
        // Only the activity's references are dropped here; the views themselves are left as they
        // are.
        target.btn_phone = null;
    }
}
