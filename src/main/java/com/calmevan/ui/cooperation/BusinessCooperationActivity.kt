/*
 * Shows two business cooperation images in a pager. It reads both image URLs from the launching
 * intent into companion fields, then attaches an adapter whose fragments read those fields when
 * they build their views.
 */
package com.calmevan.ui.cooperation

import android.os.Bundle
import com.calmevan.R
import com.calmevan.base.BaseActivity
import kotlinx.android.synthetic.main.activity_business_cooperation.*
import kotlin.jvm.JvmField

/**
 * 商务合作信息
 */
class BusinessCooperationActivity : BaseActivity() {

    private var pagerAdapter: CooperationPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_cooperation)
        cooperation_toolbar.setTitle("商务合作")
        cooperation_toolbar.setOnBackClickListener { onBackPressedSupport() }

        // 获取图片地址
        firstImageUrl = this@BusinessCooperationActivity.intent.extras.getString("imageUrl1")
        // Both fields are set before the adapter is attached, because the fragments read them when
        // they create their views.
        secondImageUrl = this@BusinessCooperationActivity.intent.extras.getString("imageUrl2")

        // viewpager
        pagerAdapter = CooperationPagerAdapter(supportFragmentManager)
        // viewpager
        cooperation_pager.apply {
            adapter = pagerAdapter
        }
    }


    /**
     * These fields are shared by every fragment and keep the last values set.
     */
    companion object {
        @JvmField
        var firstImageUrl: String? = null
        @JvmField
        var secondImageUrl: String? = null
    }
}
