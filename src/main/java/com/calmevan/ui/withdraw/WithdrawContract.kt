/*
 * Defines the presenter calls the withdraw screen makes and the callbacks the presenter makes back
 * into it: account types to load and display, then a withdraw to submit and report.
 */
package com.calmevan.ui.withdraw

import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.withdraw.GetAccountTypeBean
import com.calmevan.bean.withdraw.GetAccountTypeRequestBean
import com.calmevan.bean.withdraw.WithdrawRequestBean

interface WithdrawContract {

    interface Presenter : BasePresenter {
        fun loadAccountTypes(getAccountTypeRequestBean: GetAccountTypeRequestBean)

        fun submitWithdraw(withdrawRequestBean: WithdrawRequestBean)
    }

    interface WithdrawView : BaseView<Presenter> {
        fun showAccountTypes(list: ArrayList<GetAccountTypeBean>, prompt: String)

        /**
         * Only called on success by WithdrawPresenter.
         */
        fun showWithdrawResult(success: Boolean)
    }

}
