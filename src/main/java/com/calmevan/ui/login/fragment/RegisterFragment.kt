/*
 * Drives a phone-number registration screen. The user requests an SMS code, the code is checked as
 * soon as six characters are typed, and registration is submitted only after that check passes.
 * Requests go out through the presenter, and its results come back through onSmsTokenReceived,
 * which starts the resend countdown, and handleSmsResult, which records a success or counts a
 * failure. The view listeners and these callbacks share sentPhone, smsToken, smsVerified,
 * smsExpired and wrongSmsAttempts, and the countdown listener resets them when each code's
 * countdown starts and ends.
 */
package com.calmevan.ui.login.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.calmevan.R
import com.calmevan.bean.agreement.AgreementBean
import com.calmevan.bean.login.RegisterRequestBean
import com.calmevan.bean.login.SendSmsCodeRequestBean
import com.calmevan.ui.dialog.AgreementDetailDialogFragment
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.ui.login.LoginPresenter
import com.calmevan.ui.widget.CountDownTextView
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.util.ext.isPhoneNumber
import com.calmevan.util.ext.readAsset
import com.hjq.toast.ToastUtils
import com.calmevan.util.ext.requireView

class RegisterFragment : BaseLoginFragment() {

    /**
     * Assigned from outside; while it is null, every send, verify and register request is skipped
     * without notice.
     */
    var presenter: LoginPresenter? = null

    /**
     * Set only by handleSmsResult, and cleared when the number changes or the countdown finishes;
     * it decides which branch the register button takes.
     */
    private var smsVerified = false
    /**
     * Set when the countdown finishes and cleared when a new one starts; while set, typed codes
     * and the register button show the expired toast instead of verifying.
     */
    private var smsExpired = false
    /**
     * Counts handleSmsResult(false) calls since the last countdown start; once it reaches 6, the
     * text watcher stops calling verifySmsCode.
     */
    private var wrongSmsAttempts = 0
    /**
     * Number the last code was requested for; while it is blank, the focus listener below does
     * nothing.
     */
    private var sentPhone = ""
    /**
     * Filled by onSmsTokenReceived and sent with every verify call; blank until the first token
     * arrives.
     */
    private var smsToken = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_register, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TitleToolbar>(R.id.register_toolbar).apply {
            setTitle("注册")
            setOnBackClickListener { parentView?.goBack() }
        }

        // When the phone field loses focus after a code was sent, a valid but different number
        // drops the verified state, unlocks the code field and resets the countdown, so a code for
        // the old number cannot carry over; an unchanged number leaves everything as it is.
        view.findViewById<EditText>(R.id.register_userName).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && sentPhone.isNotBlank()) {
                val phone = view.findViewById<EditText>(R.id.register_userName).text.toString().trim()
                if (!phone.isPhoneNumber()) {
                    ToastUtils.show("请输入正确的手机号")
                } else if (phone != sentPhone) {
                    smsVerified = false
                    view.findViewById<EditText>(R.id.register_sms).apply {
                        isFocusable = true
                        isFocusableInTouchMode = true
                    }
                    view.findViewById<CountDownTextView>(R.id.register_smsBtn).resetCountDown()
                }
            }
        }

        view.findViewById<CountDownTextView>(R.id.register_smsBtn).setOnClickListener {
            val phone = view.findViewById<EditText>(R.id.register_userName).text.toString().trim()
            if (!phone.isPhoneNumber()) {
                ToastUtils.show("请输入正确的手机号")
                return@setOnClickListener
            }
            // A positive value means the last send's countdown is still running; with 42 seconds
            // left, for example, the resend is refused.
            val remaining = view.findViewById<CountDownTextView>(R.id.register_smsBtn).sendAgainSeconds
            if (remaining > 0) {
                ToastUtils.show("请勿在60秒内连续发送短信认证码")
                return@setOnClickListener
            }
            // Stored before the request so the focus listener and the register check compare
            // against the number actually sent, even though the countdown starts only when the
            // token arrives.
            sentPhone = phone
            presenter?.sendSmsCode("register", SendSmsCodeRequestBean().apply {
                op = "SendMsg"
                Phone = phone
            })
        }

        // start() gives each new code a clean field, no expiry and zero failed attempts;
        // onFinish() marks the code expired and makes the field editable again, because a
        // successful verify locks it.
        view.findViewById<CountDownTextView>(R.id.register_smsBtn).countDownListener = object : CountDownTextView.CountDownListener {
            override fun start() {
                smsExpired = false
                clearSmsField()
                view.findViewById<EditText>(R.id.register_sms).hint = "请输入短信认证码"
                wrongSmsAttempts = 0
            }
            override fun onReset() {
                view.findViewById<EditText>(R.id.register_sms).hint = "请点击发送短信认证码"
                clearSmsField()
            }
            override fun onFinish() {
                smsVerified = false
                smsExpired = true
                view.findViewById<EditText>(R.id.register_sms).apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
                view.findViewById<CountDownTextView>(R.id.register_smsBtn).resetCountDown()
            }
        }

        view.findViewById<EditText>(R.id.register_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only input of exactly six characters is checked, and each edit that brings the
                // length to six triggers a new check; clearing the field never reaches this
                // branch.
                if (s?.length == 6) {
                    if (smsExpired) {
                        ToastUtils.show("短信认证码已失效，请返回重新获取")
                        return
                    }
                    val countDown = view.findViewById<CountDownTextView>(R.id.register_smsBtn)
                    // Typed codes are verified only while the countdown runs, that is, after a
                    // token has arrived and before expiry; otherwise the input is ignored.
                    if (countDown.isInCooldown()) {
                        // Once six failures are counted, the presenter is not called and
                        // the attempts dialog is shown instead.
                        if (wrongSmsAttempts >= 6) {
                            CustomDialog().apply {
                                setTitleText("提示")
                                setMessage("短信认证码校验失败次数过多，请重新获取")
                                setPositiveText("确定")
                                setPositiveAction {}
                            }.showInActivity(activity!!)
                        } else {
                            presenter?.verifySmsCode("register", s.toString(), smsToken)
                        }
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        view.findViewById<TextView>(R.id.register_userPrivacyProtocol).setOnClickListener {
            // With no activity or a blank asset, the dialog is not shown at all.
            val privacyHtml = activity?.assets?.let { assets -> assets.readAsset("privacy.html") } ?: ""
            if (privacyHtml.isNotBlank()) {
                AgreementDetailDialogFragment
                    .newInstance(AgreementBean().apply {
                        protocolTitle = getString(R.string.app_privacy_text)
                        purposeText = privacyHtml
                    })
                    .showInActivity(activity)
            }
        }

        view.findViewById<Button>(R.id.btn_register).setOnClickListener {
            val userName = view.findViewById<EditText>(R.id.register_userName).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.register_password).text.toString().trim()
            val inviter = view.findViewById<EditText>(R.id.register_salt).text.toString().trim()
            val isAgreed = view.findViewById<CheckBox>(R.id.register_checkBox).isChecked

            // Checks run in order: agreement, phone, password, inviter, SMS state; the first one
            // that fails shows a toast and stops.
            if (!isAgreed) {
                ToastUtils.show("注册前请先同意${getString(R.string.app_privacy)}")
                return@setOnClickListener
            }
            if (!userName.isPhoneNumber()) {
                ToastUtils.show("请输入11位手机号码")
                return@setOnClickListener
            }
            // A non-null message from validatePassword is shown and ends the click; null lets the
            // checks continue.
            validatePassword(password)?.let { ToastUtils.show(it); return@setOnClickListener }
            if (!inviter.isPhoneNumber()) {
                ToastUtils.show("请输入11位邀请人手机号码")
                return@setOnClickListener
            }

            // Registration goes ahead only after handleSmsResult(true), and only for the number
            // the code was sent to; the typed code goes along for the server to check.
            if (smsVerified) {
                if (userName != sentPhone) {
                    ToastUtils.show("手机号发生变动，请重新获取验证码")
                    return@setOnClickListener
                }
                presenter?.register(RegisterRequestBean().apply {
                    op = "easyRegister"
                    this.user_name = userName
                    this.password = password
                    this.mobile = inviter
                    this.code = view.findViewById<EditText>(R.id.register_sms).text.toString()
                })
            } else {
                // When not verified, an empty field asks for the code; otherwise the field is
                // cleared and the toast says expired or wrong, depending on smsExpired.
                val sms = view.findViewById<EditText>(R.id.register_sms).text.toString()
                if (sms.isBlank()) {
                    ToastUtils.show("请输入短信认证码")
                } else {
                    clearSmsField()
                    ToastUtils.show(
                        if (smsExpired) "短信认证码已失效，请返回重新获取"
                        else "验证码不正确，请输入正确的验证码"
                    )
                }
            }
        }
    }

    private fun clearSmsField() {
        val sms = requireView().findViewById<EditText>(R.id.register_sms)
        // setText runs only when there is text, so clearing an already empty field fires no
        // TextWatcher callbacks.
        if (sms.text.toString().isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.register_sms).setText("")
        }
    }

    /**
     * Stores the token used by later verify calls and starts the countdown, unless the activity is
     * finishing or the view is gone; that countdown is what lets the text watcher verify input.
     */
    fun onSmsTokenReceived(token: String) {
        smsToken = token
        if (activity?.isFinishing == false) {
            view?.findViewById<CountDownTextView>(R.id.register_smsBtn)?.startCountDown()
        }
    }

    // Outcome of the SMS code check: locks the field on success, counts failed attempts otherwise
    fun handleSmsResult(verified: Boolean) {
        // Assigned before the branch so that a failed result also revokes an earlier success.
        smsVerified = verified
        if (verified) {
            requireView().findViewById<CountDownTextView>(R.id.register_smsBtn).showVerified()
            // Locking the field stops further edits, so the six-character watcher cannot verify
            // again after the code has been accepted.
            requireView().findViewById<EditText>(R.id.register_sms).apply {
                isFocusable = false
                isFocusableInTouchMode = false
            }
        } else {
            // On the third failure, for example, the dialog shows 6 - 3 = 3 attempts left; the
            // sixth failure takes the else branch, and from then on the watcher blocks
            // verification until a new countdown resets the count.
            wrongSmsAttempts++
            if (wrongSmsAttempts < 6) {
                val remaining = 6 - wrongSmsAttempts
                CustomDialog().apply {
                    setTitleText("提示")
                    setMessage("对不起，短信口令输入错误！若连续输入6次，该短信口令失效。您的剩余尝试次数为${remaining}次")
                    setPositiveText("确定")
                    setPositiveAction {}
                }.showInActivity(activity!!)
            } else {
                CustomDialog().apply {
                    setTitleText("提示")
                    setMessage("短信认证码校验失败次数过多，请重新获取")
                    setPositiveText("确定")
                    setPositiveAction {}
                }.showInActivity(activity!!)
            }
        }
    }

    /**
     * Returns the message of the first rule that fails, or null: "   " fails the blank rule and
     * "12345" fails the length rule. The caller passes trimmed text, so the length counts
     * characters without surrounding spaces.
     */
    private fun validatePassword(password: String): String? = when {
        password.isBlank() -> "密码不能为空"
        password.length < 6 -> "密码不能少于6位"
        else -> null
    }
}
