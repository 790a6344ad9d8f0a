/*
 * Declares the two sides of the bank-card screen. The view asks the presenter to recognize a card
 * photo, bind a card or load the bank list. The presenter answers through the matching view
 * callbacks and through showMessage.
 */
package com.calmevan.ui.bankinfo

import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.bankinfo.BankListBean
import com.calmevan.bean.bankinfo.ExocrBankRequestBean
import com.calmevan.bean.bankinfo.ExocrBankResponseBean

interface BankInfoContract {
    interface BankInfoPresenter: BasePresenter{
        fun recognizeBankCard(cardParam: ExocrBankRequestBean)
        fun bindBankCard(cardNumber: String, bankAccount: String, accountName: String, bankName: String, userId: String)
        /**
         * The list comes back through showBankList, which the view may receive empty.
         */
        fun loadBankList()
    }

    interface BankInfoView: BaseView<BankInfoPresenter>{
        fun onBankCardRecognized(bean: ExocrBankResponseBean)
        /**
         * Has no userId; the other arguments come in bindBankCard's order.
         */
        fun onBindCardSuccess(cardNumber: String, bankAccount: String, accountName: String, bankName: String)
        fun showMessage(message: String)
        fun showBankList(list: ArrayList<BankListBean>)
    }
}
