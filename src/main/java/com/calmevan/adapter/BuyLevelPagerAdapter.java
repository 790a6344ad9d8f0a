/*
 * Pages a tab view over level tiers. Each page is a BuyLevelFragment built from three things at
 * the same index: the title in CONTENT, the line in levelRoad and the channel bean in levelList.
 * The page count starts at the four titles and can be changed through setCount. setList swaps the
 * channel list, and both methods call notifyDataSetChanged so the pager asks the adapter again.
 */
package com.calmevan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calmevan.bean.level.BuyLevelChannelBean;
import com.calmevan.ui.level.BuyLevelFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyLevelPagerAdapter extends FragmentPagerAdapter {
    protected static final String[] CONTENT = new String[] { "普通微店","合作机构", "区域代理","特级代理" };
    protected static final String[] levelRoad = new String[] { "开通微店即可成为普通微店","消费一笔即可成为合作机构","推荐一人即可成为区域代理","充值268元即可成为特级代理" };
    private int mCount = CONTENT.length;
    private BuyLevelChannelBean levelChannel;
    private ArrayList<BuyLevelChannelBean> levelList;


    public BuyLevelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BuyLevelPagerAdapter(FragmentManager fm, ArrayList<BuyLevelChannelBean> list) {
        super(fm);
        this.levelList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A null entry at this index is replaced by an empty BuyLevelChannelBean, so the fragment
        // always gets a non-null channel.
        if(levelList.get(position)!=null){
            levelChannel = levelList.get(position);
        }else{
            levelChannel = new BuyLevelChannelBean();
        }
        // The modulo keeps the title and road lookups in range when setCount raises the count
        // above four; for example, position 5 uses CONTENT[1] and levelRoad[1].
        return BuyLevelFragment.newInstance(CONTENT[position % CONTENT.length],levelRoad[position % levelRoad.length],levelChannel);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position % CONTENT.length];
    }

    /**
     * Counts outside 1 to 10 are ignored, leaving the current count and pages as they were.
     */
    public void setCount(int count) {
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    public void setList(ArrayList<BuyLevelChannelBean> list){
        this.levelList = list;
        notifyDataSetChanged();
    }
}
