/*
 * Supplies cooperation fragments to a pager, cycling through the page types "0" and "1" for as
 * many pages as count allows.
 */
package com.calmevan.ui.cooperation

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 商务合作信息
 */
open class CooperationPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    companion object {
        protected val pageTypes = arrayOf("0", "1")
    }

    private var count = pageTypes.size

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Fragment {
        // The position wraps over the two types: with count 5, positions 0 to 4 give "0", "1",
        // "0", "1", "0".
        return BusinessCooperationFragment.newInstance(pageTypes[position % pageTypes.size])
    }

    /**
     * 轮播图数量
     */
    fun setCount(newCount: Int) {
        // Values outside 1 to 10 are ignored and leave the count unchanged.
        if (1 <= newCount && 10 >= newCount) {
            count = newCount
            notifyDataSetChanged()
        }
    }
}
