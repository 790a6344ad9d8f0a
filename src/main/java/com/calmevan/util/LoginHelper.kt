/*
 * Logs a user in by sending the username and password as a form POST, then saves the first
 * returned login record through userInfo and reports the outcome and the server message through
 * the callback.
 */
package com.calmevan.util

import app.http.HttpMethod
import com.calmevan.bean.login.LoginRequestBean
import com.calmevan.bean.login.LoginResponseBean
import com.calmevan.http.httpGet
import com.calmevan.user.userInfo

/**
 * 登录接口  表单 POST 请求（密码不进地址）
 */
object LoginHelper {
    fun login(username: String, password: String, callback: (result: Boolean, msg: String?) -> Unit) {
        httpGet<LoginResponseBean> {
            method = HttpMethod.FORMPOST
            url = "/json/json.aspx"
            body = LoginRequestBean().apply {
                op = "userLogin"
                this.username = username
                this.password = password
            }
            onResult { success, rsp, msg ->
                if (success) {
                    // A successful call whose list is missing or empty still counts as failure.
                    val loginBean = rsp?.list?.firstOrNull()
                    if (loginBean == null) {
                        callback(false, msg)
                        return@onResult
                    }
                    // The entered password is copied onto the record before it is saved.
                    loginBean.password = password
                    userInfo.saveLogin(loginBean)
                    callback(true, msg)
                } else {
                    callback(false, msg)
                }
            }
        }
    }

}
