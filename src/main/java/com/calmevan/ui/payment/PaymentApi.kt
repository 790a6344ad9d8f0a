/*
 * Wraps four requests to one shared endpoint, each picked by the op field of its request bean, and
 * reduces each raw httpGet result to a success flag plus a single value for the callback. recharge
 * yields an order number, and getLocalPay takes an order number and yields a payment URL. Where
 * the callback value is a string, it carries an error message instead when the flag is false, so
 * callers must check the flag before using it.
 */
package com.calmevan.ui.payment

import com.calmevan.bean.payment.GetLocalPayRequestBean
import com.calmevan.bean.payment.GetLocalPayResponseBean
import com.calmevan.bean.payment.GetVipInfoRequestBean
import com.calmevan.bean.payment.GetVipInfoResponseBean
import com.calmevan.bean.payment.PaymentRequestBean
import com.calmevan.bean.payment.PaymentResponseBean
import com.calmevan.bean.payment.PaymentScanRequestBean
import com.calmevan.bean.payment.PaymentScanResponseBean
import com.calmevan.http.httpGet

object PaymentApi {
    
    fun queryScanPayment(
        money: String,
        payChannelId: String,
        userID: String,
        callback: (success: Boolean, result: PaymentScanResponseBean) -> Unit
    ) {
        httpGet<PaymentScanResponseBean> {
            url = "/json/json.aspx"
            body = PaymentScanRequestBean().apply {
                op = "GetIsWeb"
                this.money = money
                this.payChannelID = payChannelId
                this.userID = userID
            }
            onResult = { success, data, message ->
                when {
                    // Only the presence of data decides the flag here; the server's success flag
                    // and message are ignored. A failure still delivers a freshly built empty bean
                    // rather than null.
                    data != null -> callback(true, data)
                    else -> callback(false, PaymentScanResponseBean())
                }
            }
        }
    }
    
    fun recharge(
        money: String,
        payChannelId: String,
        userID: String,
        callback: (success: Boolean, orderNo: String) -> Unit
    ) {
        httpGet<PaymentResponseBean> {
            url = "/json/json.aspx"
            body = PaymentRequestBean().apply {
                op = "Recharge"
                this.money = money
                this.payChannelID = payChannelId
                this.userID = userID
            }
            onResult = { success, data, message ->
                when {
                    // A successful response with a blank order number is treated as a failure with
                    // a fixed message. A non-success result falls back to the server message, or
                    // to a fixed text when that is null.
                    success && data != null -> {
                        val orderNo = data.orderNo
                        if (orderNo.isNullOrBlank()) {
                            callback(false, "订单号获取失败")
                        } else {
                            callback(true, orderNo)
                        }
                    }
                    else -> callback(false, message ?: "服务器错误")
                }
            }
        }
    }
    
    fun getLocalPay(
        orderNo: String,
        id: String,
        paytype: String? = null,
        userID: String,
        callback: (success: Boolean, url: String) -> Unit
    ) {
        httpGet<GetLocalPayResponseBean> {
            url = "/json/json.aspx"
            body = GetLocalPayRequestBean().apply {
                op = "LocalPay"
                this.orderNo = orderNo
                this.id = id
                // type is always sent as "1", whatever the arguments.
                type = "1"
                this.userID = userID
                // paytype is assigned only when given, so a null argument leaves that field as the
                // freshly built bean has it.
                paytype?.let {
                    this.paytype = it
                }
            }
            onResult = { success, data, message ->
                when {
                    // Same pattern as recharge: a blank URL in a successful response becomes a
                    // failure carrying a fixed message.
                    success && data != null -> {
                        val payUrl = data.url
                        if (payUrl.isNullOrBlank()) {
                            callback(false, "支付链接获取失败")
                        } else {
                            callback(true, payUrl)
                        }
                    }
                    else -> callback(false, message ?: "服务器错误")
                }
            }
        }
    }
    
    /**
     * Unlike the other calls, this one hands over the whole bean, or null on failure. The message
     * is empty on success and the server text, or a fixed fallback, on failure.
     */
    fun getVipInfo(userID: String, callback: (success: Boolean, message: String, result: GetVipInfoResponseBean?) -> Unit) {
        httpGet<GetVipInfoResponseBean> {
            url = "/json/json.aspx"
            body = GetVipInfoRequestBean().apply {
                op = "getVipInfo"
                this.userID = userID
            }
            onResult = { success, data, message ->
                when {
                    success && data != null -> {
                        callback(true, "", data)
                    }
                    else -> callback(false, message ?: "服务器错误", null)
                }
            }
        }
    }
    
}
