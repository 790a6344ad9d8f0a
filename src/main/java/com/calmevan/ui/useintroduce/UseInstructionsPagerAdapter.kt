/*
 * Feeds the usage-instructions pager, creating one UseInstructionsFragment per entry of PAGE_IDS.
 * The fragment looks up its image by the same IDs. The page count starts at all twelve IDs and can
 * only be changed through setCount.
 */
package com.calmevan.ui.useintroduce

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class UseInstructionsPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

    companion object {
        val PAGE_IDS = arrayOf("0", "1", "2", "3","4","5","6","7","8","9","10","11")
    }

    private var count: Int = PAGE_IDS.size

    override fun getCount(): Int {
        return count
    }

    override fun getItem(position: Int): Fragment {
        // The modulo keeps the index inside PAGE_IDS even if getCount were ever larger than
        // twelve. For example, position 13 would map to "1".
        return UseInstructionsFragment.newInstance(PAGE_IDS[position % PAGE_IDS.size])
    }


    /**
     * Accepts only 1 to 10 and silently ignores anything else, including 11 and 12. An accepted
     * value shows just the first `count` pages and refreshes the pager.
     */
    fun setCount(count: Int) {
        if (count in 1..10) {
            this.count = count
            notifyDataSetChanged()
        }
    }
}
