/*
 * Creates a fragment of type T by reflection and passes it the optional bundle before returning
 * it.
 */
package com.calmevan.base

import android.os.Bundle

inline fun <reified T : BaseFragment> newInstance(data: Bundle? = null): T {
    // Reflection requires a public no-argument constructor, otherwise this throws.
    val ret = T::class.java.newInstance()
    ret.putBundleData(data)
    return ret
}
