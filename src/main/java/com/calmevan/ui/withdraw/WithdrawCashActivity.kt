/*
 * Withdraw screen. It shows the balance passed in the intent and the user's bank card, asks the
 * presenter for the channel's account types, and lists them. The withdraw button opens a PIN pad
 * for a result; when the pad returns a PIN, the screen builds and submits the withdraw request.
 * The presenter reports back through showAccountTypes, showWithdrawResult and errorAlert.
 * selectedAccountType is shared by the row click listener, the first loaded item and the withdraw
 * request, and channelId from the intent goes into both requests.
 */
package com.calmevan.ui.withdraw

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.base.IViewItemClickListener
import com.calmevan.bean.withdraw.GetAccountTypeBean
import com.calmevan.bean.withdraw.GetAccountTypeRequestBean
import com.calmevan.bean.withdraw.WithdrawRequestBean
import com.calmevan.keyboard.InputPinpadDialog
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.calmevan.ui.withdraw.success.WithDrawCashSuccessActivity
import com.calmevan.util.ext.maskLastFour
import com.hjq.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_withdrawcash.*

class WithdrawCashActivity : BaseActivity(), WithdrawContract.WithdrawView {

    override lateinit var presenter: WithdrawContract.Presenter
    private var adapter: WithdrawWayAdapter? = null
    // Set to the first loaded type by showAccountTypes and replaced by row taps; if it is still
    // null at submit time, typeID is sent as an empty string.
    private var selectedAccountType: GetAccountTypeBean? = null

    private var channelId: String = ""
    private var money: String = "0"
    // Read once when the activity object is constructed, before onCreate runs; the !! throws if no
    // user info is stored.
    private val userSession: UserInfo = userInfo.getUserInfo()!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawcash)
        presenter = WithdrawPresenter(this)

        // The same channel id is sent with both the account-type request and the withdraw request.
        channelId = intent.getStringExtra(EXTRA_ID)
        money = intent.getStringExtra(EXTRA_MONEY_COUNT)

        withDraw_toolbar.setTitle("提现")
        withDraw_toolbar.setOnBackClickListener { onBackPressedSupport() }

        tv_yu_e.text = money
        tv_bankname.text = userSession.bankName
        tv_bankcode.text = userSession.cardNumber.maskLastFour()

        val list = ArrayList<GetAccountTypeBean>()
        // Starts empty; showAccountTypes later swaps in the loaded list and refreshes it.
        adapter = WithdrawWayAdapter(list).also {
            it.listener = object : IViewItemClickListener {
                override fun onItemClick(position: Int, item: Any) {
                    // The adapter hands back the bean bound to the tapped row, so the cast matches
                    // its item type.
                    selectedAccountType = item as GetAccountTypeBean
                }
            }
        }

        lv_tiXianType.layoutManager = LinearLayoutManager(this)
        lv_tiXianType.adapter = adapter

        val getAccountTypeRequestBean = GetAccountTypeRequestBean()
        // The op value selects the server action, since the presenter posts both requests to the
        // same URL.
        getAccountTypeRequestBean.op = "GetAccountType"
        getAccountTypeRequestBean.payChannelID = channelId

        presenter.loadAccountTypes(getAccountTypeRequestBean)

        btn_zhuanchu.setOnClickListener {
            val amountValue = et_zhuanchujine.text.toString()
            if (amountValue.isBlank()) {
                ToastUtils.show("金额不能为空")
                return@setOnClickListener
            }
            val intent =
                Intent(this@WithdrawCashActivity, InputPinpadDialog::class.java)
            // Appends a fixed ".00" to the typed text for display, so an input of 50 shows as
            // ￥50.00.
            intent.putExtra("money", "￥$amountValue.00")
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1)
        }
    }

    // Result of the PIN pad opened by the withdraw button
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1 with result code 1 is handled; a closed pad or any other result leaves
        // the screen unchanged.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                val pin = data.getStringExtra("pin")
                if (pin.isNotBlank()) {
                    val request = WithdrawRequestBean()
                    request.op = "withdraw"
                    request.channelID = channelId
                    // The amount is read from the field again here, so any edits made while the
                    // pad was open are what gets sent.
                    request.orderAmount = et_zhuanchujine.text.toString()
                    request.payPwd = pin
                    request.typeID = selectedAccountType?.id ?: ""
                    request.userID = userSession.getUserId()
                    presenter.submitWithdraw(request)
                } else {
                    ToastUtils.show("支付密码不能为空")
                }
            }
        }
    }

    override fun showLoading(msg: String) {
        showLoading()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override fun showAccountTypes(list: ArrayList<GetAccountTypeBean>, prompt: String) {
        tv_notice.text = prompt
        // An empty list keeps the previous rows and selection; only the prompt text changes.
        if (list.isEmpty()) {
            return
        }
        selectedAccountType = list[0]
        adapter?.items = list
        adapter?.notifyDataSetChanged()
    }

    override fun showWithdrawResult(success: Boolean) {
        // The presenter only calls this with true; failures reach the user through errorAlert
        // instead.
        if (success) {
            val intent =
                Intent(this, WithDrawCashSuccessActivity::class.java)
                    .putExtra("card", "${tv_bankname.text} ${tv_bankcode.text}")
                    .putExtra("money", "￥${et_zhuanchujine.text}")
            startActivity(intent)
        }
    }

    companion object {
        const val EXTRA_ID = "id"
        const val EXTRA_MONEY_COUNT = "MONEY_COUNT"
    }
}
