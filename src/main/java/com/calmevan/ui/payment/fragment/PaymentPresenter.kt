/*
 * Runs the two network requests of a payment child screen: fetching a tn from a URL the caller
 * gives, and loading the current user's bank cards for a pay channel and amount. Both follow the
 * same order. Show a loading indicator, send a GET through httpGet, and hide the indicator in the
 * result callback. Then either hand the result to the child view or pass the message to errorAlert
 * on its parent view. The child view is resolved once in the constructor, and every call on it is
 * null-safe.
 */
package com.calmevan.ui.payment.fragment

import com.calmevan.bean.payment.GetBankListRequestBean
import com.calmevan.bean.payment.GetBankListResponseBean
import com.calmevan.bean.payment.GetBitMoneyTnResponseBean
import com.calmevan.http.BaseRequest
import com.calmevan.http.httpGet
import com.calmevan.ui.payment.PaymentContract
import com.calmevan.user.userInfo
import com.calmevan.util.ext.aliveOrNull

class PaymentPresenter(view: PaymentContract.PaymentChildView) : PaymentContract.BankListPresenter
{
    // Resolved once. If this is null the requests are still sent, but no loading, result or error
    // is shown.
    private val childView: PaymentContract.PaymentChildView? = view.aliveOrNull()

    override fun requestPayTn(url: String)
    {
        // 显示加载中
        childView?.showLoading("加载中")

        httpGet<GetBitMoneyTnResponseBean> {
            this.url = url
            body = BaseRequest()
            // The callback hides the loading indicator first, so it is cleared on both success and
            // failure.
            onResult { success, bean, message ->
                // 隐藏加载中
                childView?.hideLoading()

                if (success)
                {
                    // 处理成功流程
                    childView?.startUnionPay(bean!!.tn)
                }
                else
                {
                    // 错误处理
                    childView?.parentView?.errorAlert(message)
                }
            }
        }
    }

    override fun loadBankCards(payChannelId: String, money: String)
    {
        // 显示加载中
        childView?.showLoading("加载中")

        val user = userInfo.getUserInfo()
        // With no logged-in user the request is still sent, with an empty user_id.
        val userId = user?.getUserId() ?: ""

        httpGet<GetBankListResponseBean> {
            url = "/json/json.aspx"
            body = GetBankListRequestBean().also {
                it.op = "GetUserIdBankCard"
                it.user_id = userId
                it.payChannelID = payChannelId
                it.money = money
            }
            onResult { success, bean, message ->
                // 隐藏加载中
                childView?.hideLoading()

                // A successful response without a body is treated as an error and shows the
                // returned message.
                if (success && bean != null)
                {
                    // 处理成功流程
                    childView?.showBankList(bean)
                }
                else
                {
                    // 错误处理
                    childView?.parentView?.errorAlert(message)
                }
            }
        }
    }
}
