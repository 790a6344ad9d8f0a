/*
 * Base fragment; arguments are never left null by putBundleData, and back presses are passed on.
 */
package com.calmevan.base

import android.os.Bundle
import me.yokeyword.fragmentation.SupportFragment

/**
 * Base Fragment
 */
open class BaseFragment: SupportFragment() {
    /**
     * A null bundle is replaced by an empty Bundle, so arguments is non-null afterwards.
     */
    fun putBundleData(data:Bundle?){
        if(data != null){
            arguments = data
        }else{
            arguments = Bundle()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Returning false leaves the back press to the activity.
     */
    override fun onBackPressedSupport(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
