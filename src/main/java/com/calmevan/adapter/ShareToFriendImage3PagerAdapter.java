/*
 * Pages two tabs. getItem maps the title at the position to one of two fragment classes,
 * ShareToFriendImage3Fragment for the first title and ShareToFriendImage3_1Fragment for the
 * second, builds it with that title and records it in currentFragment.
 */
package com.calmevan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calmevan.fragment.ShareToFriendImage3Fragment;
import com.calmevan.fragment.ShareToFriendImage3_1Fragment;

public class ShareToFriendImage3PagerAdapter extends FragmentPagerAdapter {
    protected static final String[] CONTENT = new String[] { "推广文案", "推广素材"};
    private int mCount = CONTENT.length;

    /**
     * Holds the fragment most recently built by getItem. FragmentPagerAdapter calls getItem only
     * when it has no stored fragment for a page, so this need not be the page on screen.
     */
    Fragment currentFragment = null;

    public ShareToFriendImage3PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        String name = CONTENT[position % CONTENT.length];
        // Switching on the title string ties the page type to the text in CONTENT; position 1
        // yields the second title and so the _1 fragment.
        switch (name) {
            case "推广文案":
                currentFragment = ShareToFriendImage3Fragment.newInstance(name);
                break;
            case "推广素材":
                currentFragment = ShareToFriendImage3_1Fragment.newInstance(name);
                break;
        }
        return currentFragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position % CONTENT.length];
    }
}
