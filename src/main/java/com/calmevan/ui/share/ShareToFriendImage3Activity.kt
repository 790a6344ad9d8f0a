/*
 * Shows promotional text pages in tabs: sets the toolbar, attaches a SharePagerAdapter to the
 * ViewPager and links the TabLayout to it.
 */
package com.calmevan.ui.share

import android.os.Bundle
import com.calmevan.R
import com.calmevan.base.BaseActivity
import kotlinx.android.synthetic.main.activity_share_to_friend__image3.*

class ShareToFriendImage3Activity : BaseActivity() {

    var pagerAdapter : SharePagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_to_friend__image3)
        shareImage3_toolbar?.setTitle("推广文案")
        shareImage3_toolbar?.setOnBackClickListener { onBackPressedSupport() }

        pagerAdapter = SharePagerAdapter(supportFragmentManager)
        pager?.adapter = pagerAdapter
        // Keeps up to two pages on each side of the current one retained instead of recreated.
        pager?.offscreenPageLimit = 2
        // The non-null assertion throws if tabLayout is missing from the layout.
        tabLayout!!.setupWithViewPager(pager)
    }
}
