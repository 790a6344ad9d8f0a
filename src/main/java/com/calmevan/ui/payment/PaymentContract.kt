/*
 * Declares the payment screen's roles: PaymentPresenter loads channels that PaymentView shows or
 * hides. A child view bound to both shows a bank list and starts a union payment from a tn string,
 * and BankListPresenter supplies that list and tn.
 */
package com.calmevan.ui.payment

import com.calmevan.base.BaseChildView
import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.payment.GetBankListResponseBean
import com.calmevan.bean.payment.PayChannelBean
import com.calmevan.bean.payment.PayChannelRequestBean

interface PaymentContract {

    interface PaymentView : BaseView<PaymentPresenter> {
        fun showChannels(channels: ArrayList<PayChannelBean>)
        fun hideChannels()
    }

    /**
     * 加载支付渠道
     */
    interface PaymentPresenter : BasePresenter {
        fun loadPayChannels(bean: PayChannelRequestBean)
    }

    /**
     * 显示银行列表的子视图
     */
    interface PaymentChildView : BaseChildView<PaymentPresenter, PaymentView> {
        fun showBankList(bean: GetBankListResponseBean)
        fun startUnionPay(tn: String)
    }

    /**
     * 加载银行列表
     * 绑定银行卡
     */
    interface BankListPresenter : BasePresenter {
        fun requestPayTn(url: String)
        /**
         * Channel id and money are passed as strings, like the amounts PaymentApi sends.
         */
        fun loadBankCards(payChannelId: String, money: String)
    }

}
