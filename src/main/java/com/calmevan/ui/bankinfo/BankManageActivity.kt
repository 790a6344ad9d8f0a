/*
 * Screen for binding a bank card. It fills the form from the stored user profile and asks the
 * presenter for the bank list. Banks are picked in a dialog, and a card photo is sent for
 * recognition, which fills the number and bank fields. On submit the form is checked and the card
 * is bound through the presenter. selectedBankName is the state that the profile prefill, the list
 * callback, the picker and recognition all share. A successful bind is saved to the profile and
 * leads on to the next setup screen.
 */
package com.calmevan.ui.bankinfo

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.bankinfo.BankListBean
import com.calmevan.bean.bankinfo.ExocrBankRequestBean
import com.calmevan.bean.bankinfo.ExocrBankResponseBean
import com.calmevan.ui.auth.IdentityPhotoUploadActivity
import com.calmevan.ui.dialog.BankListPickViewDialog
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.ui.myinfo.MyBaseInfoActivity
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.calmevan.util.GetPhotoHelper
import com.calmevan.util.ImageUtils
import com.hjq.toast.ToastUtils
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.model.TResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class BankManageActivity : BaseActivity(), BankInfoContract.BankInfoView {

    /**
     * Assigned in onCreate. The presenter getter and every later call would throw if used before
     * that.
     */
    private lateinit var mPresenter: BankInfoContract.BankInfoPresenter

    /**
     * The `!!` throws while the activity is being built if no profile is stored. The same instance
     * is updated and saved after a successful bind.
     */
    private var userProfile: UserInfo = userInfo.getUserInfo()!!

    /**
     * An empty value means no bank is chosen yet. In that case showBankList falls back to the
     * first bank in the list.
     */
    private var selectedBankName: String = ""

    /**
     * Stays empty until showBankList gets a non-empty list. The picker callback indexes into it.
     */
    private var bankList: ArrayList<BankListBean> = ArrayList()

    /**
     * The message is ignored; only the plain loading indicator is shown.
     */
    override fun showLoading(msg: String) {
        showLoading()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
    }

    /**
     * Back is routed to the same handler as the toolbar back button, and the event is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                onBackPressedSupport()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override val presenter: BankInfoContract.BankInfoPresenter get() {
        return mPresenter
    }

    override fun showMessage(message: String) {
        ToastUtils.show(message)
    }

    override fun showBankList(list: ArrayList<BankListBean>) {
        // 渲染银行列表
        if(list.size == 0) return
        bankList = list
        if(selectedBankName.isEmpty()) {
            selectedBankName = bankList[0].title
            findViewById<TextView>(R.id.bankInfo_bank)?.setText(selectedBankName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_manager)
        // The presenter must exist before loadBankList and the click listeners below use it.
        mPresenter = BankInfoPresenter(this@BankManageActivity)

        findViewById<TitleToolbar>(R.id.bankInfo_toolbar).setTitle("银行卡管理")
        findViewById<TitleToolbar>(R.id.bankInfo_toolbar).setOnBackClickListener {
            onBackPressedSupport()
        }

        // 预置用户个人信息
        if(userProfile.accountName.isNotBlank()){
            findViewById<LinearLayout>(R.id.bankInfo_ll)?.visibility = View.VISIBLE
            findViewById<EditText>(R.id.bankInfo_openName)?.setText(userProfile.accountName)
        }
        findViewById<EditText>(R.id.bankInfo_cardNo)?.setText(userProfile.cardNumber)
        findViewById<EditText>(R.id.bankInfo_openBank)?.setText(userProfile.bankAccount)
        selectedBankName = userProfile.bankName
        findViewById<TextView>(R.id.bankInfo_bank)?.setText(selectedBankName)


        // This runs after selectedBankName is set from the profile, so a stored bank name is not
        // replaced by the list's first entry.
        mPresenter.loadBankList()

        // 点击打开银行选择弹窗
        findViewById<TextView>(R.id.bankInfo_bank)?.setOnClickListener {
            // The picker gets whatever bankList holds now, which is empty if the list has not
            // arrived yet.
            showBankPicker(bankList, "选择银行", selectedBankName)
        }
        // 扫描银行卡
        findViewById<ImageView>(R.id.image_scan).setOnClickListener {
            takeBankCardPhoto()
        }
        // 提交信息
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val openName =
                findViewById<EditText>(R.id.bankInfo_openName).text.toString() // 开户名称
            val cardNumber = findViewById<EditText>(R.id.bankInfo_cardNo).text.toString()
            // The bank name is read from the text view rather than from selectedBankName. The
            // checks run bank, then card number, then opening bank, and the first empty field
            // stops the submit. The account name is never checked.
            val bankName = findViewById<TextView>(R.id.bankInfo_bank).text.toString()
            val openBank = findViewById<EditText>(R.id.bankInfo_openBank).text.toString()

            if(bankName.isEmpty()){
                ToastUtils.show("请选择银行");
                return@setOnClickListener
            }else if(cardNumber.isEmpty()){
                ToastUtils.show("请输入银行卡号");
                return@setOnClickListener
            }else if(openBank.isEmpty()){
                ToastUtils.show("请输入开户行");
                return@setOnClickListener
            }
            // The result comes back through onBindCardSuccess without the userId.
            mPresenter.bindBankCard(cardNumber, openBank, openName, bankName, userProfile.getUserId())
        }
    }

    private fun showBankPicker(
        value: java.util.ArrayList<BankListBean>,
        processInstanceTitle: String,
        current: String?
    ) {
        // The list, current name and title are passed to the dialog as arguments under these keys.
        val pickerDialog = BankListPickViewDialog()
        val args = Bundle()
        args.putParcelableArrayList("value", value)
        args.putString("current", current)
        args.putString("processInstanceTitle", processInstanceTitle)
        pickerDialog.arguments = args
        pickerDialog.setOnItemSelected {
            // The selected index is applied to the field bankList, not to the value parameter.
            // When opened from onCreate's listener, these are the same list.
            selectedBankName = bankList[it].title
            findViewById<TextView>(R.id.bankInfo_bank)?.setText(selectedBankName)
        }
        pickerDialog.show(this@BankManageActivity)
    }

    override fun onBankCardRecognized(bean: ExocrBankResponseBean) {
        // Views are touched on the UI thread, whichever thread the presenter calls in from.
        runOnUiThread {
            // 更新卡号到UI
            val card = bean.result?.card_no?.words ?: ""
            if (card.isNotBlank()) {
                findViewById<EditText>(R.id.bankInfo_cardNo).setText(card)
            }
            // 更新银行名称到UI
            var openBank = bean.result?.bank_name?.words ?: ""
            if (openBank.isNotBlank()) {
                // Keeps only the text before the first "(", e.g. "ABC Bank(0001)" becomes "ABC
                // Bank". A name without "(" is taken as it is.
                val index = openBank.indexOf("(")
                if(index != -1){
                    openBank = openBank.substring(0, index)
                }
                selectedBankName = openBank
                findViewById<TextView>(R.id.bankInfo_bank)?.text = selectedBankName
            }
            ToastUtils.show("银行卡信息识别成功，请核对确认")
        }
    }

    private fun takeBankCardPhoto() {
        val resultCallback = object : TakePhoto.TakeResultListener {
            override fun takeSuccess(result: TResult?) {
                // Decoding and encoding run in a background coroutine. If the path is null or the
                // bitmap cannot be loaded, nothing happens and no message is shown.
                GlobalScope.launch {
                    val imagePath = result?.image?.path
                    val origin = ImageUtils.loadScaledBitmap(imagePath)
                    origin?.let { bitmapInfo ->
                        val bitmap = bitmapInfo.bitmap
                        val base64 = ImageUtils.bitmapToBase64WithQuality(
                            bitmap,
                            quality = 300,
                            format = bitmapInfo.format
                        )
                        // The Base64 text is URL-encoded, so characters such as '+', '/' and '='
                        // become percent escapes before the request is built.
                        val encodedBase64 = java.net.URLEncoder.encode(base64, "UTF-8")
                        // 识别请求在主线程提交
                        withContext(Dispatchers.Main){
                            val cardRequestParams = ExocrBankRequestBean()
                            cardRequestParams.app_key = "YOUR_EXOCR_APP_KEY"
                            cardRequestParams.app_secret = "YOUR_EXOCR_APP_SECRET"
                            cardRequestParams.image_base64 = encodedBase64
                            mPresenter.recognizeBankCard(cardRequestParams)
                        }
                    }
                }
            }

            override fun takeFail(result: TResult?, msg: String?) {
                // A failure shows its message in the error dialog, while a cancel does nothing.
                errorDialog(msg)
            }

            override fun takeCancel() {

            }
        }
        GetPhotoHelper.showPickDialog(this@BankManageActivity, resultCallback, true)
    }

    override fun onBindCardSuccess(
        cardNumber: String,
        bankAccount: String,
        accountName: String,
        bankName: String
    ) {
        // The profile is updated and saved before the dialog appears, so the bound values persist
        // even if the dialog is never confirmed.
        userProfile.accountName = accountName
        userProfile.cardNumber = cardNumber
        userProfile.bankAccount = bankAccount
        userProfile.bankName = bankName
        userProfile.save()
        // 绑卡成功提示，确认后根据用户信息跳转到基本信息页或身份证照片上传页
        val dialog = CustomDialog().apply {
            if ("提示".isNotEmpty()) setTitleText("提示")
            if ("绑卡成功。".isNotEmpty()) setMessage("绑卡成功。")
            setPositiveText("确定")
            // A blank email leads to MyBaseInfoActivity, otherwise to IdentityPhotoUploadActivity.
            // This activity is not finished here, so back returns to it.
            setPositiveAction({
                if(userProfile.email.isBlank()){
                    startActivity<MyBaseInfoActivity>()
                }else{
                    startActivity<IdentityPhotoUploadActivity>()
                }
            })
        }
        dialog.showInActivity(this@BankManageActivity)
    }

}
