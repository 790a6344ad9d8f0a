/*
 * Lets the user enter an amount, pick a payment type and a payment channel, then sends the
 * recharge down a flow chosen by the selected channel's next code. onViewCreated asks presenter to
 * load channels. The list comes back through updateChannels, which preselects the first channel,
 * and list clicks replace it. The recharge button either starts a camera scan, shows a VIP dialog,
 * or requests an order number through PaymentApi.recharge. That order number then goes to the
 * confirm page, a page flow or a local pay request. payType and selectedChannel are shared state,
 * read when the confirm page's bundle is built.
 */
package com.calmevan.ui.payment.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.calmevan.R
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.payment.GetVipInfoResponseBean
import com.calmevan.bean.payment.PayChannelBean
import com.calmevan.bean.payment.PayChannelRequestBean
import com.calmevan.ui.ActivityBridger
import com.calmevan.ui.dialog.VipChannelDialogFragment
import com.calmevan.ui.dialog.VipSubmitListener
import com.calmevan.ui.payment.PayChannelPresenter
import com.calmevan.ui.payment.PaymentActivity
import com.calmevan.ui.payment.PaymentApi
import com.calmevan.ui.payment.adapter.PayChannelAdapter
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.UserInfo
import com.calmevan.user.UserSession
import com.calmevan.util.ext.logMessage
import com.calmevan.util.ext.startPageFlow
import com.hjq.toast.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yzq.zxinglibrary.android.CaptureActivity
import io.reactivex.Observable
import org.jetbrains.anko.sdk27.coroutines.onItemSelectedListener
import com.calmevan.util.ext.requireView

/**
 * Relies on BasePaymentFragment for parentView, showLoading, hideLoading, start and
 * onBackPressedSupport, which are used throughout.
 */
class PaymentFragment : BasePaymentFragment() {

    /**
     * Public and null at creation, so it must be assigned before onViewCreated runs; otherwise the
     * safe call at the end of that method skips loading channels and the list stays empty.
     */
    var presenter: PayChannelPresenter? = null
    private var adapter: PayChannelAdapter? = null
    /**
     * Null until updateChannels or a list click sets it; while null, the button treats next as -1
     * and sends an empty channel id.
     */
    private var selectedChannel: PayChannelBean? = null
    private var confirmFragment: PaymentConfirmFragment? = null
    private var shareFragment: VipShareFragment? = null
    private var vipDialog: VipChannelDialogFragment? = null

    /**
     * Read once when the fragment is constructed; the !! throws if no user info exists at that
     * moment.
     */
    private val userInfo: UserInfo = UserSession.getOrCreateInstance().getUserInfo()!!
    private val payTypes = arrayListOf("网购", "货款", "其他")

    /**
     * Starts as the first entry and is overwritten by spinner selection; it is read only in
     * startPaymentConfirm as the "type" value.
     */
    private var payType: String = payTypes[0]
    override fun onBackPressedSupport(): Boolean {
        // hideChannels is the activity's own back (an open keyboard is only closed), so the press
        // is consumed here rather than handled a second time.
        this.parentView?.hideChannels()
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TitleToolbar>(R.id.payment_toolbar).setTitle("我要付款")
        requireView().findViewById<TitleToolbar>(R.id.payment_toolbar).setOnBackClickListener {
            onBackPressedSupport()
        }

        //金额输入框，防止调用系统输入键盘
        val howMuchEditText = requireView().findViewById<EditText>(R.id.et_how_much)
        howMuchEditText?.setOnClickListener(null)
        // The focus and click listeners both route to PaymentActivity.showKeyboardFor, so the cast
        // throws if the host is any other activity.
        howMuchEditText?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                (activity as PaymentActivity).showKeyboardFor(
                        requireView().findViewById(R.id.et_how_much), true, ".")
            }
        }
        // Switching inputType to TYPE_NULL only for the duration of onTouchEvent lets the touch
        // place the cursor and focus without the system keyboard. The original type is restored
        // afterwards so the field still takes text, and returning true consumes the event.
        howMuchEditText?.setOnTouchListener { _, event ->
            val inType = requireView().findViewById<EditText>(R.id.et_how_much).inputType
            requireView().findViewById<EditText>(R.id.et_how_much).inputType = InputType.TYPE_NULL
            requireView().findViewById<EditText>(R.id.et_how_much).onTouchEvent(event)
            requireView().findViewById<EditText>(R.id.et_how_much).inputType = inType
            true
        }
        howMuchEditText?.setOnClickListener {
            (activity as PaymentActivity).showKeyboardFor(
                    requireView().findViewById(R.id.et_how_much), true, ".")
        }

        //支付类型
        requireView().findViewById<Spinner>(R.id.sp_pay_type)?.let { spinner ->
            spinner.adapter = ArrayAdapter(context!!,
                    android.R.layout.simple_spinner_dropdown_item,
                    payTypes)
        }
        val spinner = requireView().findViewById<Spinner>(R.id.sp_pay_type)
        // position indexes payTypes directly, which holds because the spinner's adapter was built
        // from that same list.
        spinner?.onItemSelectedListener {
            onItemSelected { _, _, position, _ ->
                payType = payTypes[position]
            }
        }

        // 支付通道
        adapter = PayChannelAdapter(ArrayList()).apply {
            listener = object : IViewItemClickListener {
                // A click replaces selectedChannel and shows its remark, then notifyDataSetChanged
                // redraws every row.
                override fun onItemClick(position: Int, item: Any) {
                    selectedChannel = (item as PayChannelBean)
                    requireView().findViewById<TextView>(R.id.text_ps).text = selectedChannel?.remark
                    adapter?.notifyDataSetChanged()
                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.lv_type)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.lv_type)?.adapter = adapter

        // 充值按钮
        requireView().findViewById<Button>(R.id.btn_recharge)?.setOnClickListener {
            val money = requireView().findViewById<EditText>(R.id.et_how_much)?.text.toString()
            // Only blank input is rejected; the amount travels on as the raw string, with no
            // numeric parsing here.
            if (money.isBlank()) {
                ToastUtils.show("请输入金额")
                return@setOnClickListener
            }

            // With no channel selected, next becomes -1. That matches no branch, so the request
            // still goes to recharge, and its reply goes straight to startPaymentConfirm because
            // next is not above 0.
            val next = selectedChannel?.next?.toInt() ?: -1
            when (next) {
                // Code 100 starts the scan only once camera permission is granted; if it is
                // denied, nothing further happens and no order is requested.
                100 -> {
                    // scan支付
                    RxPermissions(activity!!)
                            .requestEach(Manifest.permission.CAMERA)
                            .subscribe {
                                if (it.granted) {
                                    startScan(money)
                                }
                            }
                    return@setOnClickListener
                }
                // Code 4 with vipDay 0 fetches VIP info and stops here; any other vipDay falls
                // through to the normal recharge below, whose reply then opens the confirm page.
                4 -> {
                    // vip 套路
                    val vipDay = selectedChannel?.vipDay ?: 0
                    if (vipDay == 0) {
                        // On success with a null bean no dialog is shown; on failure the error
                        // alert uses fixed text rather than msg.
                        PaymentApi.getVipInfo(userInfo.getUserId()) { isSuccess, msg, bean ->
                            if (isSuccess) {

                                // Keeps a second dialog from stacking when a reply arrives while
                                // one is already showing.
                                if (vipDialog?.isVisible == true) return@getVipInfo

                                bean?.let {
                                    // 显示vip确认弹框
                                    vipDialog = VipChannelDialogFragment.newInstance(it)
                                    vipDialog?.let { dialog ->
                                        dialog.submitListener = object : VipSubmitListener {
                                            override fun onSubmit(vipInfo: GetVipInfoResponseBean) {
                                                // Submitting the dialog opens VipShareFragment with
                                                // the fetched title, subtitle and remark; no
                                                // recharge request is made on this path, and nothing
                                                // happens if parentView is null.
                                                parentView?.let { parent ->
                                                    val param = Bundle().apply {
                                                        putString("vipDay", "$vipDay")
                                                        putString("title", bean?.title ?: "")
                                                        putString("subTitle", bean?.subTitle ?: "")
                                                        putString("remark", bean?.remark ?: "")
                                                    }
                                                    shareFragment = VipShareFragment().apply {
                                                        bindParentView(parent)
                                                        putBundleData(param)
                                                    }
                                                    start(shareFragment)
                                                }
                                            }
                                        }
                                        dialog.show(activity)
                                    }
                                }
                            } else {
                                parentView?.errorAlert("数据获取失败")
                            }
                        }
                        return@setOnClickListener
                    }
                }
            }

            // Every path through the callbacks below calls hideLoading exactly once, whether the
            // requests succeed or fail.
            showLoading("加载中")
            val channelId = selectedChannel?.id ?: ""

            // request orderNo
            PaymentApi.recharge(
                    money, channelId, userInfo.getUserId()) { isSuccess, msg ->
                if (isSuccess) {
                    this@PaymentFragment.logMessage(
                            "PaymentFragment-> orderNo:$msg")

                    // request pay form.
                    if (next > 0) {
                        when (next) {
                            4 -> {
                                hideLoading()
                                startPaymentConfirm(money, msg)
                            }
                            else -> {
                                val pid = selectedChannel?.id ?: ""
                                // Only code 1 sends "2" as the local pay type; code 2, code 3 and
                                // any other positive code except 4 send null.
                                val localPayType = if (next == 1) "2" else null
                                PaymentApi.getLocalPay(
                                        msg, pid, localPayType, userInfo.getUserId()) { isSucceed, result ->
                                    hideLoading()

                                    if (isSucceed) {

                                        // Codes 1, 2 and any other code open result as a page flow
                                        // with the same flags; only code 3 passes result to the
                                        // confirm page as yibaoUrl, e.g. next 3 gives
                                        // startPaymentConfirm(money, orderNo, result).
                                        when (next) {
                                            1 -> {
                                                this@PaymentFragment.startPageFlow(
                                                        result, true, false)
                                            }
                                            2 -> {
                                                this@PaymentFragment.startPageFlow(
                                                        result, true, false)
                                            }
                                            3 -> {
                                                // 易宝
                                                startPaymentConfirm(money, msg, result)
                                            }
                                            else -> {
                                                this@PaymentFragment.startPageFlow(result, true, false)
                                            }
                                        }
                                    } else {
                                        parentView?.errorAlert(result)
                                    }
                                }
                            }
                        }
                        return@recharge
                    }
                    hideLoading()
                    startPaymentConfirm(money, msg)
                } else {
                    hideLoading()
                    parentView?.errorAlert(msg)
                }
            }
        }

        // 加载支付通道
        val param = PayChannelRequestBean().apply {
            op = "GetPayChannel"
            group_id = userInfo.groupId.toString()
            buildVersion = "1000"
            userID = userInfo.getUserId()
        }
        presenter?.loadPayChannels(param)
    }

    /**
     * An empty list is ignored, so any earlier list and selection stay in place. Otherwise the
     * first channel is marked checked and selected, its remark shown, and the list swapped into
     * the adapter. For example, a reply with three channels leaves channel 0 preselected before
     * any click.
     */
    fun updateChannels(list: ArrayList<PayChannelBean>) {
        if (list.size == 0) return

        list[0].isChecked = true
        selectedChannel = list[0]
        requireView().findViewById<TextView>(R.id.text_ps).text = selectedChannel?.remark
        adapter?.channels = list
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun startScan(money: String) {
        // The bridger is pointed at CaptureActivity with no extra intent, and its result arrives
        // through getSource. The map step runs on the io scheduler, and for an ok result it reads
        // the decoded text from the "codedContent" extra, defaulting to empty.
        ActivityBridger().attachTo(activity!!).run {
            setTargetClass(CaptureActivity::class.java)
            setTargetIntent(null)
            Observable.create(getSource())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map { result ->
                        if (result.isOk()) {
                            val codedContent = result.getData()
                                    ?.getStringExtra("codedContent") ?: ""
                            this@PaymentFragment.logMessage(
                                    "PaymentFragment->scanBack:$codedContent")

                            showLoading("加载中")
                            // The scan flow makes two requests. queryScanPayment supplies a target
                            // url, and only a non-blank url leads to recharge for an order number.
                            // The opened page gets orderNo and authcode appended as query
                            // parameters, e.g. url plus "?orderNo=123&authcode=abc".
                            PaymentApi.queryScanPayment(money, selectedChannel?.id
                                    ?: "",
                                    userInfo.getUserId()) { isOk, bean ->
                                if (isOk) {
                                    val urlStr = bean.url ?: ""
                                    if (urlStr.isNotBlank()) {
                                        PaymentApi.recharge(
                                                money, selectedChannel?.id
                                                ?: "",
                                                userInfo.getUserId()) { isSucceed, msg ->
                                            // request orderNo
                                            hideLoading()
                                            if (isSucceed) {
                                                this@PaymentFragment.startPageFlow(
                                                        "$urlStr?orderNo=${msg}&authcode=$codedContent",
                                                        true, true)
                                            } else {
                                                parentView?.errorAlert(msg)
                                            }
                                        }
                                    } else {
                                        hideLoading()
                                        parentView?.errorAlert("跳转地址为空")
                                    }
                                } else {
                                    hideLoading()
                                    parentView?.errorAlert(bean.msg)
                                }
                            }
                        }
                        // The mapped value goes to an empty subscriber; all the work happens as
                        // side effects inside map.
                        true
                    }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe {}
        }
    }

    /**
     * The bundle reads payType and selectedChannel at call time, so it reflects whatever is
     * selected when the reply arrives, not when the button was pressed. yibaoUrl stays empty for
     * every caller except code 3, and nothing happens if parentView is null.
     */
    internal fun startPaymentConfirm(money: String, orderNo: String, yibaoUrl: String = "") {
        parentView?.let { parent ->
            val param = Bundle().apply {
                putString("type", payType)
                putString("channelId", selectedChannel?.id ?: "")
                putString("orderNo", orderNo)
                putString("money", money)
                putString("rate", selectedChannel?.rate ?: "")
                putString("yibao_url", yibaoUrl)
            }
            confirmFragment = PaymentConfirmFragment().apply {
                bindParentView(parent)
                putBundleData(param)
            }
            start(confirmFragment)
        }
    }
}
