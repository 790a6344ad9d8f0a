/*
 * Pages three ShareToFriend_Image4Fragment instances, each created with one of the labels in
 * CONTENT. The count stays fixed at three, and the UserCodeBgBean list passed to the constructor
 * is kept in a field.
 */
package com.calmevan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calmevan.bean.UserCodeBgBean;
import com.calmevan.fragment.ShareToFriend_Image4Fragment;

import java.util.List;

public class ShareToFriendImage4PagerAdapter extends FragmentPagerAdapter {
    protected static final String[] CONTENT = new String[] { "1", "2","3"};
    private int mCount = CONTENT.length;
    private List<UserCodeBgBean> list;

    public ShareToFriendImage4PagerAdapter(FragmentManager fm, List<UserCodeBgBean> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo wraps the label index, so position 3 would map to label index 0, though
        // getCount keeps positions from 0 to 2.
        return ShareToFriend_Image4Fragment.newInstance(CONTENT[position % CONTENT.length]);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
