/*
 * Drives an SMS-confirmed payment screen: onViewCreated reads the order's URLs, number, bank id,
 * card and amount from the arguments, fills the labels and wires the listeners. The code button
 * calls sendSmsCode off the main thread and, on success, disables itself while handler reposts
 * countdownTask once a second. Text watchers keep phone and code in step with the fields, and
 * submit becomes clickable only while both are non-blank. submitPayment sends them with the order
 * fields and, on a paid order, passes the server message to showPaymentResult, which opens the
 * result fragment.
 */
package com.calmevan.ui.payment.fragment

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.http.HttpMethod
import com.calmevan.R
import com.calmevan.http.BaseRequest
import com.calmevan.http.BaseResponse
import com.calmevan.http.httpGet
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.userInfo
import com.hjq.toast.ToastUtils
import org.jetbrains.anko.doAsync
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.calmevan.util.ext.requireView

class PaymentSmsCodeFragment : BasePaymentFragment() {

    private var resultFragment: PaymentSmsCodeResultFragment? = null
    /**
     * Parameters are appended to both URLs with a leading &, so each is taken as already carrying
     * a query part.
     */
    var paymentUrl: String = ""
    var msgUrl: String = ""
    var orderNo: String = ""
    var bankId: String = ""
    var bankCard: String = ""
    var money: String = ""
    var bankName: String = ""
    /**
     * Starts as the user's mobile, then follows every edit of edit_phone; both requests send it.
     */
    var phone: String = ""
    var code:String = ""

    /**
     * Seconds left before the code button works again; reset to 60 on each successful send.
     */
    private var countdown = 60

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment, where countdownTask touches views.
     */
    var handler: Handler = Handler()




    /**
     * Each run decrements first. From 60 the label reads 59s after one second and 1s after 59
     * seconds; the 60th run reaches 0, so the button turns clickable and its text is restored
     * instead of reposting.
     */
    var countdownTask = object : Runnable {
        override fun run() {
            countdown--
            if (countdown > 0) {
                view?.findViewById<TextView>(R.id.text_get)?.let {
                    it.text = "${countdown}s"
                }
                startCountdown()
            } else {
                view?.findViewById<TextView>(R.id.text_get)?.let {
                    it.isClickable = true
                }
                view?.findViewById<TextView>(R.id.text_get)?.let {
                    it.text = "免费获取"
                }
                stopCountdown()
            }
        }
    }

    private fun startCountdown() {
        handler.postDelayed(countdownTask, 1000) // 1000 毫秒后执行 handler
    }

    /**
     * Runs on each submit click; the reply decides between an alert on this screen and the result
     * page.
     */
    private fun submitPayment() {
        showLoading("加载中")

        // Values are appended as they are, e.g. orderNo A1, bankId 3, code 1234 gives
        // ...&OrderNo=A1&BankId=3&Code=1234&Phone=...
        val GET_URL = "$paymentUrl&OrderNo=${orderNo}&BankId=${bankId}&Code=${code}&Phone=${phone}"

        httpGet<BaseResponse> {
            method = HttpMethod.GET
            url = GET_URL
            body = BaseRequest()
            onResult { success, data, error ->
                activity?.runOnUiThread {
                    hideLoading()

                    val message = data?.msg
                    // A refusal shows the server's msg (or "支付失败" when blank) and stays here;
                    // only a paid order opens the result page.
                    if (!success || message.isNullOrBlank()) {
                        parentView?.errorAlert(if (message.isNullOrBlank()) "支付失败" else message)
                        return@runOnUiThread
                    }

                    showPaymentResult(message)

                }
            }
        }

    }

    private fun stopCountdown() {
        handler.removeCallbacks(countdownTask)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_sms, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            paymentUrl = it.getString(PAYMENT_URL) ?: ""
            msgUrl = it.getString(MSG_URL) ?: ""
            orderNo = it.getString(ORDER_NO) ?: ""
            // BANK_ID is read with getInt, so a missing key gives 0 and bankId becomes "0".
            bankId = it.getInt(BANK_ID).toString()
            bankCard = it.getString(BANK_CARD) ?: ""
            money = it.getString(MONEY) ?: ""

        }
        requireView().findViewById<TitleToolbar>(R.id.sendMsg_toolbar).setTitle("订单详情")
        requireView().findViewById<TitleToolbar>(R.id.sendMsg_toolbar).setOnBackClickListener {
            parentView?.hideChannels()
        }
        // The fallback name is used when user info or its company name is null; it only fills
        // text_name.
        bankName = userInfo.getUserInfo()?.companyName ?: "示例企业"
        phone = userInfo.getUserInfo()?.mobile ?: ""

        requireView().findViewById<TextView>(R.id.text_money)?.let {
            it.text = money
        }
        requireView().findViewById<TextView>(R.id.text_name)?.let {
            it.text = bankName
        }
        requireView().findViewById<TextView>(R.id.text_bankNo)?.let {
            it.text = bankCard
        }

        requireView().findViewById<EditText>(R.id.edit_phone)?.let {
            it.setText(this.phone)
        }


        requireView().findViewById<TextView>(R.id.text_get)?.let {
            it.setOnClickListener { v ->
                if (phone.isNotBlank()) {
                    sendSmsCode { success, msg ->
                        activity?.runOnUiThread {
                            if (!success) {
                                parentView?.errorAlert(msg)
                                return@runOnUiThread
                            }
                            // Disabling waits for a successful send, so a failed request leaves
                            // the button usable for a retry.
                            requireView().findViewById<TextView>(R.id.text_get).let {
                                it.isClickable = false
                            }
                            // Reset before posting so a repeat send restarts a full minute.
                            countdown = 60
                            startCountdown()

                        }

                    }

                } else ToastUtils.show("请输入手机号码")
            }
        }

        requireView().findViewById<Button>(R.id.btn_submit)?.let {
            it.setOnClickListener {
                submitPayment()
            }
        }

        requireView().findViewById<EditText>(R.id.edit_phone)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
                // 在文本改变之前调用

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 在文本改变时调用
                phone = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                // 在文本改变之后调用
            }
        })

        requireView().findViewById<EditText>(R.id.edit_msg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            // Only edits of the code field re-check the submit state, so changing just the phone
            // leaves the button as it was.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                code = s.toString()
                if (phone.isNotBlank() && code.isNotBlank()) {
                    requireView().findViewById<Button>(R.id.btn_submit).let {
                        it.isClickable = true
                    }
                    requireView().findViewById<Button>(R.id.btn_submit).let {
                        it.setBackgroundResource(R.drawable.btn_colorprimary)
                    }
                } else {
                    requireView().findViewById<Button>(R.id.btn_submit).let {
                        it.isClickable = false
                    }
                    requireView().findViewById<Button>(R.id.btn_submit).let {
                        it.setBackgroundResource(R.drawable.btn_discolorprimary)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        requireView().findViewById<Button>(R.id.btn_submit).let {
            it.isClickable = false
        }
    }



    /**
     * Does nothing when parentView is null. The time is the device clock at success, formatted as
     * yyyy-MM-dd HH:mm:ss.
     */
    private fun showPaymentResult(message: String) {
        parentView?.let {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            val currentDateAndTime = dateFormat.format(Date())

            val bundle = Bundle()
            // The result fragment receives msg, money, time and orderNo under these keys through
            // putBundleData.
            bundle.putString("msg", message)
            bundle.putString("money", money)
            bundle.putString("time", currentDateAndTime)
            bundle.putString("orderNo", orderNo)

            resultFragment =
                PaymentSmsCodeResultFragment::class.java.newInstance().apply {
                    bindParentView(it)
                    putBundleData(bundle)
                }
            start(resultFragment)
        }

    }

    /**
     * The request is built inside doAsync, so the callback may arrive off the main thread; the
     * caller switches threads before touching views.
     */
    private fun sendSmsCode(callback: (Boolean, String) -> Unit) {

        doAsync {
            val GET_URL =
                "$msgUrl&OrderNo=${orderNo}&BankId=${bankId}&Phone=${phone}"


            httpGet<BaseResponse> {
                method = HttpMethod.GET
                url = GET_URL
                body = BaseRequest()
                onResult { success, data, error ->
                    if (success) {
                        callback(true, "发送成功")

                    } else {
                        // The error text is passed on unless blank, when a fixed failure message
                        // is used; data is ignored on both paths.
                        callback(false, if (error.isNullOrBlank()) "发送失败" else error)
                    }
                }
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Argument keys read in onViewCreated: BANK_ID with getInt and the rest with getString, so
     * they must be put with matching types.
     */
    companion object {
        const val PAYMENT_URL = "paymentUrl"
        const val MSG_URL = "msgUrl"
        const val ORDER_NO = "orderNo"
        const val BANK_ID = "bankId"
        const val BANK_CARD = "bankCard"
        const val MONEY = "money"

    }
}
