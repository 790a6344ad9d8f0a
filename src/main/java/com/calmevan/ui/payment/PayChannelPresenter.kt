/*
 * Shows a loading indicator, requests the payment channel list with the caller's bean, then hides
 * the indicator and either passes the list to the view or alerts with the server message.
 */
package com.calmevan.ui.payment

import com.calmevan.bean.payment.PayChannelRequestBean
import com.calmevan.bean.payment.PayChannelResponseBean
import com.calmevan.http.httpGet
import com.calmevan.util.ext.aliveOrNull

class PayChannelPresenter(view: PaymentContract.PaymentView) : PaymentContract.PaymentPresenter {

    private val view = view.aliveOrNull()

    override fun loadPayChannels(bean: PayChannelRequestBean) {
        view?.showLoading("正在加载")

        httpGet<PayChannelResponseBean> {
            url = "/json/json.aspx"
            body = bean
            onResult = { success, data, message ->
                view?.hideLoading()
                when {
                    // A success with a null list still shows an empty list; a failure with a blank
                    // message only hides loading.
                    success && data != null -> {
                        view?.showChannels(data.list ?: arrayListOf())
                    }
                    !message.isNullOrBlank() -> view?.errorAlert(message)
                }
            }
        }
    }
}
