/*
 * Lists the bank cards available for a payment channel and starts paying the order with the card
 * the user taps. Each time the page becomes visible, the presenter reloads the list, and
 * showBankList stores the returned flags and URLs and refreshes the adapter. A tap on a card
 * records selectedBank, and proceedPayment picks a route: ask the presenter for a tn, which comes
 * back through startUnionPay into the UnionPay SDK; open the SMS-code page; or open the payment
 * URL as a page flow. Other taps open the card detail or card list pages, bound to the same parent
 * view.
 */
package com.calmevan.ui.payment.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.calmevan.R
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.calmevan.base.IViewItemChildClickListener
import com.calmevan.bean.payment.BankBean
import com.calmevan.bean.payment.GetBankListResponseBean
import com.calmevan.ui.payment.adapter.BankListAdapter
import com.calmevan.ui.payment.PaymentContract.BankListPresenter
import com.calmevan.ui.payment.PaymentContract.PaymentChildView
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.util.MoneyUtil
import com.calmevan.util.ext.startPageFlow
import com.unionpay.UPPayAssistEx

class SelectCardFragment : BasePaymentFragment(), PaymentChildView {

    /**
     * Created in onViewCreated. onSupportVisible uses it, so that callback must not run before the
     * view is created.
     */
    lateinit var presenter: BankListPresenter
    var adapter: BankListAdapter? = null
    var selectedBank: BankBean? = null

    var channelId = ""
    var orderNo = ""
    var money: String = ""

    /**
     * Read when the fragment is constructed. The !! throws if no user info is available at that
     * point.
     */
    val userProfile: UserInfo = userInfo.getUserInfo()!!
    /**
     * Starts as "0". showBankList replaces this and the three fields below, and proceedPayment
     * reads them, so a tap before the first list load uses these defaults.
     */
    var quickPayState = "0"
    var paymentUrl: String? = null
    var smsVerifyState = "0"
    var msgUrl: String? = null
    private val unionPayMode = "00"

    private var bankDetailFragment: BankCardDetailFragment? = null
    private var paymentFragment: PaymentSmsCodeFragment? = null
    private var bankCardListFragment: BankCardListFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_card, container, false)
    }

    /**
     * Reloads the cards every time the page becomes visible, so the list refreshes when a page
     * started from here is popped.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        presenter.loadBankCards(channelId, money)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            channelId = it.getString(KEY_CHANNEL_ID, "")
            orderNo = it.getString(KEY_ORDER_NO, "")
            // A missing money value falls back to "", unlike the "0" default used by the result
            // page.
            money = it.getString(KEY_MONEY, "")
        }

        presenter = PaymentPresenter(this)

        view.findViewById<TitleToolbar>(R.id.selectCard_toolbar).setTitle("订单详情")
        view.findViewById<TitleToolbar>(R.id.selectCard_toolbar).setOnBackClickListener {
            // Back on this toolbar asks the parent to hide its channels instead of popping this
            // fragment.
            parentView?.hideChannels()
        }

        val textMoney = view.findViewById<TextView>(R.id.text_money)
        textMoney.text = MoneyUtil.formatAmount(money, "")
        val textCardName = view.findViewById<TextView>(R.id.text_cardName)
        textCardName.text = userProfile.companyName
        val btnAdd = view.findViewById<ConstraintLayout>(R.id.constraint_addbank)
        btnAdd.setOnClickListener {
            openCardList()
        }

        adapter = BankListAdapter(arrayListOf())
        adapter?.listener = object : IViewItemChildClickListener {
            override fun onItemClick(position: Int, data: Any) {
                // The cast assumes the adapter passes back a BankBean. proceedPayment and the open
                // methods read this selection.
                selectedBank = data as BankBean
                proceedPayment()
            }

            // Opens the tapped card's detail page without selecting the card or starting payment.
            override fun onItemChildClick(viewId: Int, data: Any) {
                parentView?.let {
                    val bean = data as BankBean
                    val bundle = Bundle()
                    bundle.putSerializable("bank", bean)
                    bankDetailFragment = BankCardDetailFragment::class.java.newInstance().apply {
                        bindParentView(it)
                        putBundleData(bundle)
                    }
                    start(bankDetailFragment)
                }
            }
        }

        val recyclerBank = view.findViewById<RecyclerView>(R.id.recycler_bank)
        recyclerBank.layoutManager = LinearLayoutManager(activity)
        recyclerBank.adapter = adapter
    }

    // State "0" asks the presenter for an order number; otherwise the SMS step or the payment page follows
    private fun proceedPayment() {
        if (quickPayState == "0") {
            // With orderNo "A1", bankId 5 and card "6222", the request is paymentUrl followed by
            // "&OrderNo=A1&BankId=5&BankCard=6222". The presenter answers through startUnionPay.
            presenter.requestPayTn(
                "$paymentUrl&OrderNo=${orderNo}&" +
                        "BankId=${selectedBank!!.bankId}" +
                        "&BankCard=${selectedBank!!.BankCard}"
            )
        } else {
            // Only exactly "0" opens the SMS page. Any other value, including the "" stored for a
            // null flag, opens the payment page.
            if (smsVerifyState == "0") {
                openSmsFragment()
            } else {
                openUnionPay()
            }
        }
    }

    private fun openCardList() {
        parentView?.let {
            val bundle = Bundle()
            bundle.putString("channelId", channelId)
            bundle.putString("money", money)
            bankCardListFragment = BankCardListFragment::class.java.newInstance().apply {
                bindParentView(it)
                putBundleData(bundle)
            }
            start(bankCardListFragment)
        }
    }

    private fun openSmsFragment() {
        parentView?.let {
            val bundle = Bundle()
            bundle.putString("paymentUrl", paymentUrl)
            bundle.putString("msgUrl", msgUrl)
            bundle.putString("orderNo", orderNo)
            // Falls back to 0 and a null card when no bank is selected.
            bundle.putInt("bankId", selectedBank?.bankId ?: 0)
            bundle.putString("bankCard", selectedBank?.BankCard)
            bundle.putString("money", money)
            paymentFragment = PaymentSmsCodeFragment::class.java.newInstance().apply {
                bindParentView(it)
                putBundleData(bundle)
            }
            start(paymentFragment)
        }
    }

    private fun openUnionPay() {
        // Unlike the tn request, this URL puts BankId before OrderNo and carries no card number.
        val url = paymentUrl + "&BankId=" + selectedBank!!.bankId +
                "&OrderNo=" + orderNo
        startPageFlow(
            url,
            isReturnResultFromPagePath = true,
            isOpenExternalLinks = true
        )
    }

    override fun showBankList(bean: GetBankListResponseBean) {
        // A null is_enable becomes "", which never equals "0", so proceedPayment skips the tn
        // request and lets the SMS flag pick the route.
        quickPayState = bean.is_enable ?: ""
        paymentUrl = bean.url
        smsVerifyState = bean.is_content ?: ""
        msgUrl = bean.sendMsg
        // A null list leaves the adapter showing its previous cards.
        bean.list?.let {
            adapter?.banks = it
            adapter?.notifyDataSetChanged()
        }
    }

    // A blank tn means no order number was returned
    override fun startUnionPay(tn: String) {
        // Whitespace-only values also count as blank. In that case the error goes through the
        // parent and UnionPay is not started.
        if (tn.isBlank()) {
            parentView?.errorAlert("订单号获取失败,请重试。")
        } else {
            UPPayAssistEx.startPay(activity, null, null, tn, unionPayMode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val KEY_CHANNEL_ID = "channelId"
        const val KEY_ORDER_NO = "orderNo"
        const val KEY_MONEY = "money"
    }
}
