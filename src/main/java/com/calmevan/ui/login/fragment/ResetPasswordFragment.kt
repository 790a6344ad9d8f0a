/*
 * Runs a password reset by SMS code. Tapping the send button stores the phone number and asks the
 * LoginPresenter to send a code. The presenter then calls onSmsCodeReceived, which keeps the code
 * and starts the countdown. When six characters are typed, the code is sent for checking, and
 * onSmsVerifyResult records the result or counts a failure. Submit builds the reset request only
 * when the code is verified and the phone number is unchanged. The flags and counters are shared
 * across all listeners, and setListener must be called first or every request is skipped.
 */
package com.calmevan.ui.login.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.bean.login.ResetPasswordRequestBean
import com.calmevan.bean.login.SendSmsCodeRequestBean
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.ui.login.LoginPresenter
import com.calmevan.ui.widget.CountDownTextView
import com.calmevan.util.ext.isPhoneNumber
import com.hjq.toast.ToastUtils
import kotlinx.android.synthetic.main.fragment_reset_password.*

/**
 * 重置密码
 */
class ResetPasswordFragment : BaseLoginFragment() {

    // Set only by onSmsVerifyResult. It is cleared when the phone number changes or the countdown
    // finishes, and it gates the submit request.
    private var codeVerified = false
    // True once the countdown finishes and false again when a new countdown starts; it blocks
    // automatic checking and picks the submit message.
    private var codeExpired = false
    // Counts failed checks since the last countdown start; at 6, automatic checking is refused.
    private var failedAttempts = 0

    // The number the last code was requested for; it stays empty until the first send, so the
    // focus listener does nothing before then.
    private var phoneNumber = ""
    // Code reported by the presenter, passed back alongside the typed code when checking.
    private var smsCode = ""
    // While null, the send, check and reset requests are skipped without any message.
    private var listener: LoginPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resetPwd_toolbar.setTitle("重置密码")
        resetPwd_toolbar.setOnBackClickListener {
            parentView?.goBack()
        }
        // On leaving the phone field after a code was requested, a valid but different number
        // drops verification, unlocks the code field and resets the countdown, so a new code is
        // needed.
        resetPwd_userName.onFocusChangeListener = object: View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus && phoneNumber.isNotBlank()) {
                    val userName = resetPwd_userName.text.toString().trim()
                    if (userName.isPhoneNumber()) {
                        if (userName != phoneNumber) {
                            codeVerified = false
                            resetPwd_sms.isFocusable = true
                            resetPwd_sms.isFocusableInTouchMode = true
                            resetPwd_smsBtn.resetCountDown()
                        }
                    } else {
                        ToastUtils.show("请输入正确的手机号")
                    }
                }
            }
        }
        resetPwd_smsBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This local shadows the field; the field is updated only after the format and
                // cooldown checks pass.
                val phoneNumber = resetPwd_userName.text.toString().trim()
                if (phoneNumber.isPhoneNumber()) {
                    // A positive sendAgainSeconds means a countdown is still running, so the
                    // resend is refused.
                    if (resetPwd_smsBtn.sendAgainSeconds > 0) {
                        ToastUtils.show("请勿在60秒内连续发送短信认证码")
                        return
                    }
                    // Recorded before the request, even when no listener is set.
                    this@ResetPasswordFragment.phoneNumber = phoneNumber
                    val listener = getListener()
                    if (listener != null) {
                        val smsCodeRequestBean = SendSmsCodeRequestBean().apply {
                            op = "SendMsg"
                            Phone = phoneNumber
                            typeID = 1
                        }
                        // The countdown does not start here but in onSmsCodeReceived, once the
                        // presenter reports the code.
                        listener.sendSmsCode("resetPwd", smsCodeRequestBean)
                    }

                } else {
                    ToastUtils.show("请输入正确的手机号")
                }


            }

        })

        resetPwd_smsBtn.countDownListener = object : CountDownTextView.CountDownListener {
            override fun onReset() {
                resetPwd_sms.hint = "请点击发送短信认证码"
                clearSmsInput()
            }

            // Expiry drops verification, unlocks the code field and resets the countdown, which
            // through onReset clears the input and restores the hint.
            override fun onFinish() {
                codeVerified = false
                codeExpired = true
                resetPwd_sms.isFocusable = true
                resetPwd_sms.isFocusableInTouchMode = true
                resetPwd_smsBtn.resetCountDown()
            }

            // A new code window clears the expiry flag, the input and the failure counter.
            override fun start() {
                codeExpired = false

                clearSmsInput()
                resetPwd_sms.hint = "请输入短信认证码"
                failedAttempts = 0
            }
        }

        resetPwd_sms.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Checking fires when the input reaches exactly six characters: typing the sixth digit
            // sends it, and a seventh does not. Expiry is checked first, then whether the button
            // is in cooldown, then the failure limit.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length == 6) {
                    if (codeExpired) {
                        ToastUtils.show("短信认证码已失效，请返回重新获取")
                        return
                    }
                    if (!resetPwd_smsBtn.isInCooldown()) {
                        return
                    }
                    if (failedAttempts >= 6) {
                        showConfirmDialog("提示", "短信认证码校验失败次数过多，请重新获取")
                        return
                    }
                    getListener()?.verifySmsCode("resetPwd", s.toString(), smsCode)
                }
            }
        })

        resetPwd_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phoneNumber = resetPwd_userName.text.toString().trim()
                val password = resetPwd_password.text.toString().trim()
                if (!phoneNumber.isPhoneNumber()) {
                    ToastUtils.show("请输入11位手机号码")
                    return
                }
                val error = validatePassword(password)
                if (error != null) {
                    ToastUtils.show(error)
                    return
                }
                // The number is compared with the one the code was sent to. For example, editing
                // to another valid number without leaving the field shows a toast instead of
                // sending the request.
                if (codeVerified) {
                    if (phoneNumber != this@ResetPasswordFragment.phoneNumber) {
                        ToastUtils.show("手机号发生变动，请重新获取验证码")
                    } else {
                        val listener = getListener()
                        if (listener != null) {
                            val resetPasswordRequestBean = ResetPasswordRequestBean().apply {
                                op = "EditPassword"
                                userName = phoneNumber
                                newPassword = password
                                code = resetPwd_sms.text.toString()
                            }
                            listener.resetPassword(resetPasswordRequestBean)
                        }
                    }

                } else {
                    // When not verified, empty input gets a prompt; otherwise the input is cleared
                    // and the message depends on codeExpired.
                    if (resetPwd_sms.text.toString().isBlank()) {
                        ToastUtils.show("请输入短信认证码")
                    } else {
                        clearSmsInput()
                        if (codeExpired) {
                            ToastUtils.show("短信认证码已失效，请返回重新获取")
                        } else {
                            ToastUtils.show("验证码不正确，请输入正确的验证码")
                        }
                    }
                }

            }
        })
    }

    // Clears only when text is present, avoiding a redundant text-change event.
    private fun clearSmsInput() {
        if (resetPwd_sms.text.toString().length > 0) {
            resetPwd_sms.setText("")
        }
    }

    // Returns an error message or null. The caller trims first, so " 12345 " becomes "12345", five
    // characters, and is rejected as too short.
    private fun validatePassword(password: String): String? {
        if (password.isBlank()) {
            return "密码不能为空"
        }
        if (password.length < 6) {
            return "密码不能少于6位"
        }
        return null
    }

    // An empty title or a null or empty message is left unset, and the positive button does
    // nothing. activity!! throws if the fragment is detached.
    private fun showConfirmDialog(title: String, message: String?) {
        val dialog = CustomDialog()
        if (title.isNotEmpty()) {
            dialog.setTitleText(title)
        }
        if (message != null && message.isNotEmpty()) {
            dialog.setMessage(message)
        }
        dialog.setPositiveText("确定")
        dialog.setPositiveAction { }
        dialog.showInActivity(activity!!)
    }

    fun getListener(): LoginPresenter? {
        return listener
    }

    fun setListener(listener: LoginPresenter?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Called by the presenter after sending. The countdown starts only while the host activity is
    // not finishing, and the button reference is null-checked.
    fun onSmsCodeReceived(code: String) {
        smsCode = code
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            resetPwd_smsBtn?.startCountDown()
        }
    }


    // Success locks the code field. A failure increments the counter and shows 6 - failedAttempts
    // remaining, so a third failure shows 3. From the sixth failure on, the too-many message is
    // shown and checking stays refused until start() resets the counter.
    fun onSmsVerifyResult(success: Boolean) {
        codeVerified = success
        if (success) {
            resetPwd_smsBtn.showVerified()
            resetPwd_sms.isFocusable = false
            resetPwd_sms.isFocusableInTouchMode = false
        } else {
            failedAttempts++
            if (failedAttempts < 6) {
                showConfirmDialog("提示", "对不起，短信口令输入错误！若连续输错6次，该短信口令失效。您的剩余尝试次数为${6-failedAttempts}次")
            } else {
                showConfirmDialog("提示", "短信认证码校验失败次数过多，请重新获取")
            }
        }
    }
}
