/*
 * Shows the outcome of an SMS-code payment: the message, amount, time and order number. The
 * setters can store values, but onViewCreated replaces them from the arguments Bundle whenever one
 * is attached, then writes them into the layout's text views. The back button returns to
 * PaymentFragment, while the system back press is swallowed.
 */
package com.calmevan.ui.payment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.calmevan.R
import com.calmevan.ui.widget.TitleToolbar

class PaymentSmsCodeResultFragment : BasePaymentFragment() {
    private var message: String = ""
    /**
     * Defaults to "0", so the amount reads "￥0" if nothing is set.
     */
    private var money = "0"
    private var time: String = ""
    private var orderNo: String = ""

    fun setMoney(money: String) {
        this.money = money
    }

    fun getMoney(): String {
        return money
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun getMessage(): String {
        return message
    }

    fun setOrderNo(orderNo: String) {
        this.orderNo = orderNo
    }

    fun getOrderNo(): String {
        return orderNo
    }

    fun setTime(time: String) {
        this.time = time
    }

    fun getTime(): String {
        return time
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_sms_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only when arguments exist. Any key missing from the Bundle falls back to its
        // default, so a value from a setter is overwritten even for missing keys.
        arguments?.let {
            message = it.getString(KEY_MSG, "")
            money = it.getString(KEY_MONEY, "0")
            time = it.getString(KEY_TIME, "")
            orderNo = it.getString(KEY_ORDER_NO, "")
        }

        view.findViewById<TitleToolbar>(R.id.paymentSmsResult_toolbar).setTitle("订单详情")

        val textMsg = view.findViewById<TextView>(R.id.text_paymentResult_msg)
        textMsg.text = message
        val textMoney = view.findViewById<TextView>(R.id.text_paymentResult_money)
        // The amount is shown as given, with only a prefix added: money "12.5" becomes "￥12.5".
        textMoney.text = "￥$money"
        val textTime = view.findViewById<TextView>(R.id.text_paymentResult_time)
        textTime.text = time
        val textNo = view.findViewById<TextView>(R.id.text_paymentResult_no)
        textNo.text = orderNo

        val btnBack = view.findViewById<Button>(R.id.btn_paymentResult_back)
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                popTo(PaymentFragment::class.java, false)
            }
        })
    }

    /**
     * Returning true reports the back press as handled, so the only way to leave this page is the
     * back button.
     */
    override fun onBackPressedSupport(): Boolean {
        return true
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val KEY_MSG = "msg"
        const val KEY_MONEY = "money"
        const val KEY_TIME = "time"
        const val KEY_ORDER_NO = "orderNo"
    }
}
