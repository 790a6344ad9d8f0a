/*
 * Hosts the usage-instructions pager inside the activity_business_cooperation layout. It sets a
 * fixed toolbar title, routes back clicks to onBackPressedSupport and attaches a
 * UseInstructionsPagerAdapter backed by supportFragmentManager.
 */
package com.calmevan.ui.useintroduce

import android.os.Bundle
import com.calmevan.R
import com.calmevan.base.BaseActivity
import kotlinx.android.synthetic.main.activity_business_cooperation.*

class UseInstructionsActivity : BaseActivity() {

    private var pagerAdapter: UseInstructionsPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_cooperation)
        cooperation_toolbar.setTitle("使用说明")
        cooperation_toolbar.setOnBackClickListener { onBackPressedSupport() }
        pagerAdapter = UseInstructionsPagerAdapter(supportFragmentManager)
        // Until this assignment the pager shows nothing. The adapter then creates one
        // UseInstructionsFragment per page ID.
        cooperation_pager.adapter = pagerAdapter
    }
}
