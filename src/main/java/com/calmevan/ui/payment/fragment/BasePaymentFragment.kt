/*
 * Gives payment fragments a shared link to their PaymentView parent and routes their loading calls
 * to it, so bindParentView must run before any of those calls.
 */
package com.calmevan.ui.payment.fragment

import com.calmevan.base.BaseChildView
import com.calmevan.base.BaseFragment
import com.calmevan.ui.payment.PaymentContract

abstract class BasePaymentFragment : BaseFragment()
        , BaseChildView<PaymentContract.PaymentPresenter, PaymentContract.PaymentView> {
    private lateinit var mParentView: PaymentContract.PaymentView

    override fun bindParentView(parentView: PaymentContract.PaymentView) {
        this.mParentView = parentView
    }

    override fun hideLoading() {
        mParentView.hideLoading()
    }

    override fun showLoading(msg: String) {
        mParentView.showLoading(msg)
    }

    /**
     * Though the type is nullable, this never returns null, because reading it before
     * bindParentView throws UninitializedPropertyAccessException.
     */
    override val parentView: PaymentContract.PaymentView? get() {
        return mParentView
    }

    /**
     * Returning false leaves back presses unhandled here.
     */
    override fun onBackPressedSupport(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
