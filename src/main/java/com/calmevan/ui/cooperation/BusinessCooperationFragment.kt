/*
 * Shows one full-screen image, stretched with FIT_XY, using the first or second URL from
 * BusinessCooperationActivity depending on its page type. newInstance sets the type,
 * onSaveInstanceState stores it, and onCreate reads it back, so a recreated fragment shows the
 * same image.
 */
package com.calmevan.ui.cooperation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.calmevan.base.BaseFragment
import com.calmevan.util.ext.loadImageUrl

/**
 * 商务合作信息
 */
class BusinessCooperationFragment : BaseFragment() {

    /**
     * "0" selects the first image; any other value selects the second.
     */
    private var pageType = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("content")) {
                // The type is restored only when the key exists; otherwise the default or the
                // value from newInstance stays.
                pageType = savedInstanceState.getString("content")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = ImageView(activity)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        view.layoutParams = layoutParams
        view.scaleType = ImageView.ScaleType.FIT_XY
        if (pageType == "0") {
            // The URL is read when the view is created, so it reflects the activity fields at that
            // moment; a null URL is passed straight to loadImageUrl.
            view.loadImageUrl(BusinessCooperationActivity.firstImageUrl)
        } else {
            view.loadImageUrl(BusinessCooperationActivity.secondImageUrl)
        }

        return view
    }

    // 需要保存数据
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content", pageType)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        private const val TAG = "BusinessCooperationFragment"

        @JvmStatic
        fun newInstance(pageType: String): BusinessCooperationFragment {
            val fragment = BusinessCooperationFragment()
            fragment.pageType = pageType
            return fragment
        }
    }
}
