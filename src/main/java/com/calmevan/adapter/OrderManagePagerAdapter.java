/*
 * Pages five order tabs. The constructor creates one OrderFragment per title, passing the tab
 * index, and getItem returns those same instances rather than building new ones.
 */
package com.calmevan.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calmevan.fragment.OrderFragment;

import java.util.ArrayList;

public class OrderManagePagerAdapter extends FragmentPagerAdapter {
    public final static String[] title = new String[]{"全部","待付款", "待发货","待收货","待评价"};
    ArrayList<OrderFragment> fragments = new ArrayList<OrderFragment>();
    public OrderManagePagerAdapter(FragmentManager fm) {
        super(fm);
        // Index i matches the title position, so fragment 0 pairs with the first title, fragment 1
        // with the second, and so on up to 4.
        for(int i = 0;i<title.length;i++){
            fragments.add(new OrderFragment(i));
        }
    }

    @Override
    public OrderFragment getItem(int position) {
        // Positions must lie from 0 to 4; any other position throws from the list.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position % title.length];
    }

    @Override
    public int getCount() {
        return title.length;
    }
}
