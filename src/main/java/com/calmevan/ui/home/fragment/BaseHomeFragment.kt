/*
 * Base for home child fragments that forwards loading indicators to a parent view. The parent view
 * is bound through bindParentView.
 */
package com.calmevan.ui.home.fragment

import com.calmevan.base.BaseChildView
import com.calmevan.base.BaseFragment
import com.calmevan.ui.home.HomeContract

/**
 * 首页子Fragment的基类: 管理与父View的交互
 */
abstract class BaseHomeFragment : BaseFragment(), BaseChildView<HomeContract.Presenter, HomeContract.HomeParentView> {

    /**
     * Stays null until bindParentView runs, and until then showLoading and hideLoading do nothing.
     */
    private var mParentView: HomeContract.HomeParentView? = null

    override fun hideLoading() {
        parentView?.hideLoading()
    }

    override fun showLoading(msg: String) {
        parentView?.showLoading(msg)
    }

    override fun bindParentView(parentView: HomeContract.HomeParentView) {
        this.mParentView = parentView
    }

    override val parentView: HomeContract.HomeParentView? get() {
        return mParentView
    }

    /**
     * Always returns false, so this fragment does not claim back presses.
     */
    override fun onBackPressedSupport(): Boolean {
        return false
    }
}
