/*
 * Shows a page that flips vertically, built by a pager adapter on the support fragment manager.
 * Two image URLs come from the launching Intent and are kept in public static fields before the
 * adapter is attached.
 */
package com.calmevan.activity;

import android.os.Bundle;

import com.calmevan.R;
import com.calmevan.adapter.BusinessCooperationPagerAdapter;
import com.calmevan.util.BaseActivity;
import com.calmevan.util.VerticalViewPager;

/**
 * 商家合作页面，竖向翻页展示两张图片
 * 
 */
public class BusinessCooperationActivity extends BaseActivity {
	private BusinessCooperationPagerAdapter mAdapter;
	private VerticalViewPager mPager;

	public static String image1, image2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_cooperation);
		initFakeTitle();
		setTitle("示例商城");

		// The launching Intent must carry extras; if getExtras() returned null, this line would
		// throw.
		image1 = getIntent().getExtras().getString("imageUrl1");
		image2 = getIntent().getExtras().getString("imageUrl2");

		mPager = (VerticalViewPager) findViewById(R.id.pager);
		mAdapter = new BusinessCooperationPagerAdapter(
				BusinessCooperationActivity.this.getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
	}

}
