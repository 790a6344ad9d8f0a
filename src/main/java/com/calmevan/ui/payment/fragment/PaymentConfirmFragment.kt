/*
 * Shows a payment confirmation screen: order details and the fee rate come from the fragment
 * arguments, and the pay button asks PaymentApi.queryScanPayment how to continue. The callback
 * picks one path. When viewWeb is "1", it opens yibaoUrl if set, else pushes SelectCardFragment.
 * Otherwise it opens the returned url with orderNo appended, or shows bean.msg through parentView.
 * The fields are filled in onViewCreated and later read by the click callback and startSelectCard,
 * so they hold "" until the view exists.
 */
package com.calmevan.ui.payment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.calmevan.R
import com.calmevan.ui.payment.PaymentApi
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.userInfo
import com.calmevan.util.MoneyUtil
import com.calmevan.util.ext.startPageFlow
import com.calmevan.util.ext.requireView

/**
 * 支付确认界面
 * */
class PaymentConfirmFragment : BasePaymentFragment() {

    /**
     * Replaced by a new instance on each startSelectCard call.
     */
    var selectCardFragment: SelectCardFragment? = null

    /**
     * Each field stays "" when there are no arguments or a key is missing.
     */
    var expenType: String = ""
    var channelId: String = ""
    var orderNo: String = ""
    var money: String = ""
    var rate: String = "" //收取的手续
    var yibaoUrl: String = ""

    /**
     * Does nothing if parentView is null; it passes channel, amount and order number under this
     * class's bundle keys.
     */
    private fun startSelectCard() {
        parentView?.let {
            val bundle = Bundle()
            bundle.putString(BUNDLE_CHANNELID, channelId)
            bundle.putString(BUNDLE_MONEY, money)
            bundle.putString(BUNDLE_ORDERNO, orderNo)
            selectCardFragment = SelectCardFragment()
            selectCardFragment!!.bindParentView(it)
            selectCardFragment!!.putBundleData(bundle)
            start(selectCardFragment!!)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments the views show blank text and the rate shows only "%".
        val data = arguments
        if (data != null) {
            expenType = data.getString(BUNDLE_TYPE, "")
            channelId = data.getString(BUNDLE_CHANNELID, "")
            orderNo = data.getString(BUNDLE_ORDERNO, "")
            money = data.getString(BUNDLE_MONEY, "")
            rate = data.getString(BUNDLE_RATE, "")
            yibaoUrl = data.getString(BUNDLE_YIBAOURL, "")
        }

        // Back calls parentView's hideChannels instead of a default back action.
        requireView().findViewById<TitleToolbar>(R.id.paymentConfirm_toolbar).apply {
            setTitle("确认支付")
            setOnBackClickListener {
                parentView?.hideChannels()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_order_no).text = orderNo
        requireView().findViewById<TextView>(R.id.tv_expen_type).text = expenType
        // tv_moneys and tv_money2 show the same formatted amount.
        requireView().findViewById<TextView>(R.id.tv_moneys).text =
            MoneyUtil.formatAmount(money, "")
        requireView().findViewById<TextView>(R.id.tv_money2).text =
            MoneyUtil.formatAmount(money, "")
        // The rate is shown unformatted, e.g. "0.6" becomes "0.6%".
        requireView().findViewById<TextView>(R.id.tv_rate).text = "${rate}%"

        requireView().findViewById<Button>(R.id.btn_pay).setOnClickListener {
            showLoading("加载中")
            // Loading is hidden first in the callback on every outcome; a missing user id is sent
            // as "".
            PaymentApi.queryScanPayment(
                money, channelId, userInfo.getUserInfo()?.getUserId() ?: ""
            ) { success, bean ->
                hideLoading()
                if (success) {
                    // A null viewWeb counts as not "1" and falls to the returned-URL branch.
                    if ((bean.viewWeb ?: "") == "1") {
                        if (yibaoUrl.isNotBlank()) {
                            //易宝
                            startPageFlow(yibaoUrl, true)
                        } else {
                            //选择银行卡
                            startSelectCard()
                        }


                    } else {
                        //打开返回的支付页面
                        val url = bean.url ?: ""
                        if (url.isNotBlank()) {
                            val url = if (url.contains(":8019")) {
                                url.replace(":8019", "") + "?orderNo=$orderNo"
                            } else {
                                url + "?orderNo=$orderNo"
                            }
                            startPageFlow(url, true)
                        } else {
                            // A successful reply with a blank url is still shown as an error.
                            parentView?.errorAlert(bean.msg)
                        }

                    }
                } else {
                    // On failure bean is still read, so the callback must supply one.
                    parentView?.errorAlert(bean.msg)
                }
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Shared by the argument reads and the bundle built in startSelectCard.
     */
    companion object {
        const val BUNDLE_TYPE = "type"
        const val BUNDLE_CHANNELID = "channelId"
        const val BUNDLE_ORDERNO = "orderNo"
        const val BUNDLE_MONEY = "money"
        const val BUNDLE_RATE = "rate"
        const val BUNDLE_YIBAOURL = "yibao_url"
    }
}
