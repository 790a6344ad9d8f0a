/*
 * Connects BankCardDialog's text_back and recycler_bank fields to views in its layout, and clears
 * them again on unbind.
 */
package com.calmevan.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class BankCardDialog_ViewBinding implements Unbinder {
  private BankCardDialog target;

  @UiThread
  public BankCardDialog_ViewBinding(BankCardDialog target) {
    // Uses the window's decor view as the search root, so the activity's setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankCardDialog_ViewBinding(BankCardDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in the message.
    target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
    target.recycler_bank = Utils.findRequiredViewAsType(source, R.id.recycler_bank, "field 'recycler_bank'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankCardDialog target = this.target;
    // Clearing target first makes a second unbind fail with IllegalStateException instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_back = null;
    target.recycler_bank = null;
  }
}
