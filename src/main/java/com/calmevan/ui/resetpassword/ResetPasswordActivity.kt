/*
 * Screen for changing the signed-in user's password. A submit click reads the old, new and
 * confirmation fields. It stops with a toast at the first blank field or a mismatch, and otherwise
 * calls requestPasswordReset. That method builds a GET request inside doAsync, takes the
 * encryption mode from the bean, wraps the call in a ConverterCall and enqueues it. On success the
 * fields are cleared, the stored user info is saved with the new password and a dialog confirms
 * the change; on failure the returned message is shown.
 */
package com.calmevan.ui.resetpassword

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.http.ApiClient
import app.http.ConverterCall
import app.http.HttpMethod
import app.http.RequestBuilder
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.login.ResetPasswordARequestBean
import com.calmevan.bean.login.ResetPasswordResponseBean
import com.calmevan.http.BaseRequest
import com.calmevan.http.httpGetErrorListener
import com.calmevan.http.httpGetSuccessListener
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.util.ext.showMessageDialog
import com.hjq.toast.ToastUtils
import org.jetbrains.anko.doAsync

/**
 *  重置密码
 */
class ResetPasswordActivity : BaseActivity() {

    /**
     * Captured when the activity instance is created; with no user info the request sends an empty
     * user_id.
     */
    private val userData: UserInfo? = userInfo.getUserInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        findViewById<TitleToolbar>(R.id.resetPwd_toolbar)?.setTitle("修改密码")
        findViewById<TitleToolbar>(R.id.resetPwd_toolbar)?.setOnBackClickListener { onBackPressedSupport() }

        findViewById<Button>(R.id.resetPwd_submit).let {
            it.setOnClickListener {
                val oldPassword = findViewById<EditText>(R.id.resetPwd_password_old)?.text.toString()
                val newPassword = findViewById<EditText>(R.id.resetPwd_password)?.text.toString()
                val confirmPassword = findViewById<EditText>(R.id.resetPwd_password_confirm)?.text.toString()

                // Checks run in order and only the first failing one is toasted; e.g. blank old
                // and new passwords show just the old-password toast.
                if (oldPassword.isBlank()) {
                    ToastUtils.show("旧密码不能为空")
                    return@setOnClickListener
                }
                if (newPassword.isBlank()) {
                    ToastUtils.show("新密码不能为空")
                    return@setOnClickListener
                }
                if (confirmPassword.isBlank()) {
                    ToastUtils.show("请确认新密码")
                    return@setOnClickListener
                }
                // Compared exactly without trimming, so "abc" and "abc " differ even though
                // neither is blank.
                if (newPassword != confirmPassword) {
                    ToastUtils.show("两次输入的密码不相同")
                    return@setOnClickListener
                }
                requestPasswordReset(oldPassword, newPassword)
            }
        }
    }

    /**
     *  请求重置密码
     */
    private fun requestPasswordReset(oldPassword: String, newPassword: String) {
        // Request setup runs in doAsync's background block; the success path switches to the UI
        // thread with runOnUiThread before touching views.
        doAsync {
            this@ResetPasswordActivity.showLoading()

            val requestBuilder = RequestBuilder<ResetPasswordResponseBean>().apply {
                method = HttpMethod.GET
                url = "/json/json.aspx"
                body = ResetPasswordARequestBean().apply {
                    op = "SetUsersPwd"
                    // Sent as an empty string when no user info was available at construction.
                    user_id = userData?.getUserId() ?: ""
                    password = newPassword
                    this.oldpassword = oldPassword
                }
                // dismissLoading runs for every result before either branch.
                onResult = { isSuccess, response, message ->
                    this@ResetPasswordActivity.dismissLoading()
                    if (isSuccess) {
                        runOnUiThread {
                            showSuccessDialog(newPassword)
                        }
                    } else {
                        // Any failure, including one whose message is empty, goes to
                        // showMessageDialog.
                        showMessageDialog(message)
                    }
                }
            }
            // Stays 0 unless the body is a BaseRequest, whose getEncrypt result is then passed to
            // ConverterCall.
            var encryptMode = 0
            if (requestBuilder.body is BaseRequest) {
                encryptMode = (requestBuilder.body as BaseRequest).getEncrypt()
            }
            val call = ApiClient.getInstance().createCall(requestBuilder)
            val converterCall = ConverterCall<ResetPasswordResponseBean>(
                ResetPasswordResponseBean::class.java, call, encryptMode
            )
            // The shared success and error listeners are attached before enqueueRequest starts the
            // call.
            requestBuilder.apply {
                onSuccess = httpGetSuccessListener()
                onError = httpGetErrorListener()
            }
            ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(
                ApiClient.getInstance().retrofit.baseUrl()
            )
            requestBuilder.enqueueRequest(converterCall)
        }
    }

    /**
     *  显示重置密码成功的对话框
     */
    private fun showSuccessDialog(newPassword: String) {
        // Clears all three fields so another change needs fresh input.
        findViewById<EditText>(R.id.resetPwd_password_old)?.setText("")
        findViewById<EditText>(R.id.resetPwd_password)?.setText("")
        findViewById<EditText>(R.id.resetPwd_password_confirm)?.setText("")

        // Re-reads user info rather than using userData, then stores and saves the new password;
        // nothing is saved when no user info exists.
        userInfo.getUserInfo()?.apply {
            password = newPassword
            save()
        }
        val successDialog = CustomDialog().apply {
            setTitleText("提示")
            setMessage("密码修改成功。")
            setPositiveText("确定")
            setPositiveAction {

            }
        }
        successDialog.showInActivity(this)
    }
}
