/*
 * Shared base for the login screen's child fragments, forwarding loading calls to the parent login
 * view. That view is set through bindParentView, which must run before any of these members are
 * used, or reading the lateinit field throws.
 */
package com.calmevan.ui.login.fragment

import com.calmevan.base.BaseChildView
import com.calmevan.base.BaseFragment
import com.calmevan.ui.login.LoginContract

abstract class BaseLoginFragment : BaseFragment(), BaseChildView<LoginContract.LoginPresenter, LoginContract.LoginView> {

    private lateinit var mParentView: LoginContract.LoginView

    override fun bindParentView(view: LoginContract.LoginView) {
        mParentView = view
    }

    override fun hideLoading() {
        mParentView.hideLoading()
    }

    override fun showLoading(msg: String) {
        mParentView.showLoading(msg)
    }

    override val parentView: LoginContract.LoginView? get() {
        return mParentView
    }

    /**
     * Returning false leaves back presses to the default handling.
     */
    override fun onBackPressedSupport(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
