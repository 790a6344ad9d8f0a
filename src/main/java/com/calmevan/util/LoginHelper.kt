package com.calmevan.util

import app.http.HttpMethod
import com.calmevan.bean.login.LoginRequestBean
import com.calmevan.bean.login.LoginResponseBean
import com.calmevan.http.httpGet
import com.calmevan.user.UserManager

/**
 * 登录接口  GET 请求
 */
object LoginHelper {
    fun login(username: String, password: String, callback: (result: Boolean, msg: String?) -> Unit) {
        httpGet<LoginResponseBean> {
            setMethod(HttpMethod.GET)
            setUrl("/json/json.aspx")
            setBody(LoginRequestBean().apply {
                op = "userLogin"
                this.username = username
                this.password = password
            })
            setOnResult { success, rsp, msg ->
                if (success) {
                    val loginBean = rsp?.list?.get(0)
                    if (loginBean == null) {
                        callback(false, msg)
                        return@setOnResult
                    }
                    loginBean.password = password
                    UserManager.forRequest(this).saveLoginBean(loginBean)
                    callback(true, msg)
                } else {
                    callback(false, msg)
                }
            }
        }
    }

}
