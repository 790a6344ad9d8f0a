/*
 * Hosts the order-management tabs: a ViewPager driven by OrderManagePagerAdapter with a TabLayout
 * bound to it. initView runs on every onStart, building a fresh adapter and restoring the page
 * kept in index. onStop saves the current page back into index, so the chosen tab survives a stop
 * and start while the activity lives.
 */
package com.calmevan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.calmevan.R;
import com.calmevan.adapter.OrderManagePagerAdapter;
import com.calmevan.util.BaseActivity;

public class OrderManageActivity extends BaseActivity {
    private ViewPager mPager;
    private TabLayout mIndicator;
    private OrderManagePagerAdapter mAdapter;
    /**
     * Page to show at the next onStart; starts at the first tab.
     */
    private int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);

        initFakeTitle();
        setTitle("订单管理");
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (TabLayout) findViewById(R.id.indicator);
        mAdapter = new OrderManagePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mIndicator.setupWithViewPager(mPager);
        mPager.setCurrentItem(index);
    }

    @Override
    protected void onStart() {
        // onStop reads mPager, so it relies on initView having run in the matching onStart.
        initView();
        super.onStart();
    }

    @Override
    protected void onStop() {
        index = mPager.getCurrentItem();
        super.onStop();
    }
}
