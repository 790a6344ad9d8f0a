/*
 * Pairs the login screen's view and presenter interfaces. The presenter takes SMS, register and
 * reset requests, and the view answers through navigation and tagged callbacks. Tags passed to
 * verifySmsCode and sendSmsCode let setFragmentFlag and setFragmentMessage choose which fragment
 * receives the result.
 */
package com.calmevan.ui.login

import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.login.RegisterRequestBean
import com.calmevan.bean.login.ResetPasswordRequestBean
import com.calmevan.bean.login.SendSmsCodeRequestBean

interface LoginContract {
    interface LoginView : BaseView<LoginPresenter> {
        fun navigateToMain()
        fun startRegister()
        fun startResetPassword()
        fun showLoginFragment()
        /**
         * LoginActivity acts only on the tags TAG_REGISTER and TAG_RESET_PWD.
         */
        fun setFragmentFlag(tag: String, flag: Boolean)
        fun setFragmentMessage(tag: String, message: String)
        fun goBack()
    }

    interface LoginPresenter : BasePresenter {
        fun verifySmsCode(tag: String, code: String, expectedCode: String)
        fun register(request: RegisterRequestBean)
        fun resetPassword(request: ResetPasswordRequestBean)
        /**
         * The tag travels separately from the request bean.
         */
        fun sendSmsCode(tag: String, request: SendSmsCodeRequestBean)
    }
}
