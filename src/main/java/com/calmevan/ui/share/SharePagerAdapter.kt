/*
 * Supplies a two-page pager whose pages and tab titles both come from titles. The first title maps
 * to ShareToFriendImage3Fragment and the second to ShareToFriendImage3_1Fragment, and each
 * fragment is given its title.
 */
package com.calmevan.ui.share

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class SharePagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    companion object {
        val titles = arrayOf("\u63a8\u5e7f\u6587\u6848", "\u63a8\u5e7f\u7d20\u6750")
    }

    /**
     * Fixed at two, the size of titles, and used both as the page count and as the modulo in
     * getItem and getPageTitle.
     */
    private val count = titles.size

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Fragment {
        /*
         PagerAdapter的position已经是从0开始的了
         */
        val title = titles[position % count]
        when (title) {
            "\u63a8\u5e7f\u6587\u6848" -> currentFragment = ShareToFriendImage3Fragment.newInstance(title)
            "\u63a8\u5e7f\u7d20\u6750" -> currentFragment = ShareToFriendImage3_1Fragment.newInstance(title)
        }
        // Both titles have a branch above, so currentFragment is assigned before this assertion;
        // it only holds the most recently built page.
        return currentFragment!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        /*
         PagerAdapter的position已经是从0开始的了
         */
        return titles[position % count]
    }

    private var currentFragment: Fragment? = null
}
