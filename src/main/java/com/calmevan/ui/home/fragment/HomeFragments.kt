/*
 * Builds a home child fragment of type T, binds the parent view and passes in the optional bundle.
 */
package com.calmevan.ui.home.fragment

import android.os.Bundle
import com.calmevan.ui.home.HomeContract

/**
 * （首页内）子fragment的工厂方法
 */
inline fun <reified T : BaseHomeFragment> createFragment(
    parentView: HomeContract.HomeParentView,
    bundle: Bundle? = null
): T {
    // Requires T to have a public no-argument constructor.
    return T::class.java.newInstance().apply {
        bindParentView(parentView)
        putBundleData(bundle)
    }
}
