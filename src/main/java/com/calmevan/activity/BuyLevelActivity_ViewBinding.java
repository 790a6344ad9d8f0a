/*
 * Fills the view fields of a BuyLevelActivity from its layout and later empties them. The
 * two-argument constructor looks up each required view by id under a root view and stores it in
 * the matching field of the activity. unbind sets those fields back to null and works once only.
 */
package com.calmevan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmevan.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BuyLevelActivity_ViewBinding implements Unbinder {
	private BuyLevelActivity target;

	@UiThread
	public BuyLevelActivity_ViewBinding(BuyLevelActivity target) {
		// With no root given, the search starts at the window's decor view, so the content view
		// must already be set or every lookup fails.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public BuyLevelActivity_ViewBinding(BuyLevelActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing under source or the view is not of the given
		// class; the quoted text names the field in that error.
		target.text_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'text_back'", TextView.class);
		target.text_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'text_title'", TextView.class);
		target.text_userName = Utils.findRequiredViewAsType(source, R.id.text_userName, "field 'text_userName'", TextView.class);
		target.text_levelName = Utils.findRequiredViewAsType(source, R.id.text_levelName, "field 'text_levelName'", TextView.class);
		target.iv_touxiang = Utils.findRequiredViewAsType(source, R.id.iv_touxiang, "field 'iv_touxiang'", CircleImageView.class);
		target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BuyLevelActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// target is cleared before the fields, so a second unbind call hits the check above and
		// throws.
		this.target = null;

		target.text_back = null;
		target.text_title = null;
		target.text_userName = null;
		target.text_levelName = null;
		target.iv_touxiang = null;
		target.mPager = null;
		target.tabLayout = null;
	}
}
