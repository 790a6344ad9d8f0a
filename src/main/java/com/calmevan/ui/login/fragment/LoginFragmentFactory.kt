/*
 * Builds a login fragment of type T by reflection through its no-argument constructor, then binds
 * the parent view and the optional bundle to it.
 */
package com.calmevan.ui.login.fragment

import android.os.Bundle
import com.calmevan.ui.login.LoginContract

/**
 * 描述：Fragment生成工厂
 */

inline fun <reified T : BaseLoginFragment> createFragment(parentView: LoginContract.LoginView, bundle: Bundle? = null): T {
  return T::class.java.newInstance().apply {
    bindParentView(parentView)
    putBundleData(bundle)
  }
}
