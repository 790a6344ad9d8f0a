/*
 * Runs the login screen's network flows (requesting an SMS code, checking it, registering and
 * resetting a password) and reports each outcome to the view. Every request shows a loading
 * indicator first and hides it in its result callback. Registration and reset chain straight into
 * LoginHelper.login, so the indicator stays up until that second call answers. The tag passed in
 * routes SMS results back to the fragment that asked for them.
 */
package com.calmevan.ui.login

import app.http.HttpMethod
import com.calmevan.bean.login.RegisterRequestBean
import com.calmevan.bean.login.RegisterResponseBean
import com.calmevan.bean.login.ResetPasswordRequestBean
import com.calmevan.bean.login.ResetPasswordResponseBean
import com.calmevan.bean.login.SendSmsCodeRequestBean
import com.calmevan.bean.login.SendSmsCodeResponseBean
import com.calmevan.http.httpGet
import com.calmevan.util.LoginHelper
import com.calmevan.util.ext.aliveOrNull

class LoginPresenter(view: LoginContract.LoginView) : LoginContract.LoginPresenter {

    /**
     * Held as a nullable value, so every view call below goes through ?. and is skipped when it is
     * null.
     */
    private val view = view.aliveOrNull()

    override fun sendSmsCode(tag: String, request: SendSmsCodeRequestBean) {
        view?.showLoading("正在加载")
        httpGet<SendSmsCodeResponseBean> {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = request
            onResult = { success, bean, message ->
                view?.hideLoading()
                if (success) {
                    // A successful call with no bean and a blank message ends here with only the
                    // indicator hidden.
                    if (bean != null) {
                        // A null code in the bean is passed on as an empty string.
                        view?.setFragmentMessage(tag, bean.code.orEmpty())
                    } else if (!message.isNullOrBlank()) {
                        view?.errorAlert(message)
                    }
                } else {
                    // Falls back to a fixed failure text when the server gave no message.
                    view?.errorAlert(message ?: "短信发送失败")
                }
            }
        }
    }

    override fun verifySmsCode(tag: String, code: String, expectedCode: String) {
        // This is an exact string comparison, so "1234" against "1234 " gives false. The result
        // goes to the fragment named by tag.
        view?.setFragmentFlag(tag, code == expectedCode)
    }

    override fun register(request: RegisterRequestBean) {
        view?.showLoading("正在加载")
        httpGet<RegisterResponseBean> {
            method = HttpMethod.FORMPOST // the password goes in the form body, not the address
            url = "/json/json.aspx"
            body = request
            onResult = { success, bean, message ->
                if (success) {
                    // Registration success triggers login
                    LoginHelper.login(request.user_name, request.password) { loginSuccess, loginMsg ->
                        view?.hideLoading()
                        // The indicator is hidden inside the login callback rather than after
                        // registration, so it covers both requests. A login failure with a blank
                        // message shows no alert.
                        if (loginSuccess) {
                            view?.navigateToMain()
                        } else if (!loginMsg.isNullOrBlank()) {
                            view?.errorAlert(loginMsg)
                        }
                    }
                } else {
                    // On registration failure no login is attempted, so the indicator is hidden
                    // here instead.
                    view?.hideLoading()
                    view?.errorAlert(message ?: "注册失败")
                }
            }
        }
    }

    override fun resetPassword(request: ResetPasswordRequestBean) {
        view?.showLoading("正在加载")
        httpGet<ResetPasswordResponseBean> {
            method = HttpMethod.FORMPOST // the password goes in the form body, not the address
            url = "/json/json.aspx"
            body = request
            onResult = { success, bean, message ->
                if (success) {
                    // Reset password success triggers login
                    LoginHelper.login(request.userName, request.newPassword) { loginSuccess, loginMsg ->
                        view?.hideLoading()
                        // Same chaining as register, logging in with the new password so the user
                        // lands on the main screen directly.
                        if (loginSuccess) {
                            view?.navigateToMain()
                        } else if (!loginMsg.isNullOrBlank()) {
                            view?.errorAlert(loginMsg)
                        }
                    }
                } else {
                    view?.hideLoading()
                    view?.errorAlert(message ?: "密码重置失败")
                }
            }
        }
    }
}
