/*
 * Binds nine view fields of the card-selection activity, and clears them on unbind. The
 * one-argument constructor takes the activity window's decor view as the source and hands off to
 * the two-argument one. That constructor stores the target and resolves each field by resource id
 * with Utils.findRequiredViewAsType, which throws with the quoted field name if a view is missing
 * or has the wrong type. Binding has to happen before the activity touches any of these fields,
 * and unbind succeeds only once, because it nulls the stored target first and a second call then
 * throws.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

//========================================================================
//
//	PaymentConfirmSelectCardActivity_ViewBinding
//		-->(public target)
//========================================================================

public class PaymentConfirmSelectCardActivity_ViewBinding implements Unbinder
{
    /**
     * Activity being bound; null once unbind has run.
     */
    private PaymentConfirmSelectCardActivity target;

	//========================================================================
	//
	//	PaymentConfirmSelectCardActivity_ViewBinding
	//
	//========================================================================
    @UiThread
    public PaymentConfirmSelectCardActivity_ViewBinding(PaymentConfirmSelectCardActivity target) {
        // The decor view holds the whole content layout, so every id below is looked up in the
        // activity's full view tree.
        this(target, target.getWindow().getDecorView());
    }

	//========================================================================
	//
	//	PaymentConfirmSelectCardActivity_ViewBinding
	//
	//========================================================================
    @UiThread
    public PaymentConfirmSelectCardActivity_ViewBinding(PaymentConfirmSelectCardActivity target, View source) {
        this.target = target;

        target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
        target.text_money = Utils.findRequiredViewAsType(source, R.id.text_money, "field 'text_money'", TextView.class);
        // The field text_name is bound to the view id text_cardName, and constraint_addBank to
        // constraint_addbank; the quoted strings are field names for error messages only.
        target.text_name = Utils.findRequiredViewAsType(source, R.id.text_cardName, "field 'text_name'", TextView.class);
        target.text_addCard = Utils.findRequiredViewAsType(source, R.id.text_addCard, "field 'text_addCard'", TextView.class);
        target.recycler_bank = Utils.findRequiredViewAsType(source, R.id.recycler_bank, "field 'recycler_bank'", RecyclerView.class);
        target.constraint_add_parent = Utils.findRequiredViewAsType(source, R.id.constraint_add_parent, "field 'constraint_add_parent'", ConstraintLayout.class);
        target.constraint_addBank = Utils.findRequiredViewAsType(source, R.id.constraint_addbank, "field 'constraint_addBank'", ConstraintLayout.class);
        // The progress overlay and its image are bound like the other fields, so bigMoney can show
        // and hide them without further lookups.
        target.con_payment_selectcard_progress_bar = Utils.findRequiredViewAsType(source, R.id.con_payment_selectcard_progress_bar, "field 'con_payment_selectcard_progress_bar'", ConstraintLayout.class);
        target.image_progress = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'image_progress'", ImageView.class);
    }

	//========================================================================
	//
	//	unbind
	//
	//========================================================================
    @Override
    @CallSuper
    public void unbind() {
        // Reading the target into a local first lets the activity's fields be cleared after the
        // binding is marked cleared; a repeat call stops at the null check.
        PaymentConfirmSelectCardActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.text_back = null;
        target.text_money = null;
        target.text_name = null;
        target.text_addCard = null;
        target.recycler_bank = null;
        target.constraint_add_parent = null;
        target.constraint_addBank = null;
        target.con_payment_selectcard_progress_bar = null;
        target.image_progress = null;
    }
}
