/*
 * Supplies the pages of a share-to-friend pager: a fixed count of three, each a
 * ShareToFriendImage4Fragment built for one entry of TYPES and given the same beans list.
 */
package com.calmevan.ui.share

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.calmevan.bean.share.GetUserCodeBgBean

class ShareToFriendPagerAdapter(fm: FragmentManager?,private val beans:ArrayList<GetUserCodeBgBean>) : FragmentPagerAdapter(fm) {

    companion object {
        val TYPES = arrayOf("1", "2", "3")
    }

    private val count: Int = TYPES.size

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Fragment {
        // The modulo keeps the lookup inside TYPES. With getCount fixed at 3, positions 0–2 map
        // straight to "1", "2", "3".
        return ShareToFriendImage4Fragment.create(TYPES[position % TYPES.size],beans)
    }


}
