/*
 * Puts the back text view and the phone list RecyclerView of the question phone screen into
 * QuestionPhoneActivity's fields, and sets both back to null on unbind. Each binding object can be
 * unbound only once.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

public class QuestionPhoneActivity_ViewBinding implements Unbinder {
  private QuestionPhoneActivity target;

  @UiThread
  public QuestionPhoneActivity_ViewBinding(QuestionPhoneActivity target) {
    // The decor view covers the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionPhoneActivity_ViewBinding(QuestionPhoneActivity target, View source) {
    this.target = target;

    target.text_back = Utils.findRequiredViewAsType(source, R.id.text_back, "field 'text_back'", TextView.class);
    // Throws, naming recycler_phone, if the layout lacks this id or it is not a RecyclerView.
    target.recycler_phone = Utils.findRequiredViewAsType(source, R.id.recycler_phone, "field 'recycler_phone'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionPhoneActivity target = this.target;
    // Reaching this on a second unbind means the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_back = null;
    target.recycler_phone = null;
  }
}
