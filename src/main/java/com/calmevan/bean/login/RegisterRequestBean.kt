package com.calmevan.bean.login

import com.calmevan.http.BaseRequest

/**
 * All fields default to empty strings rather than null values.
 */
class RegisterRequestBean : BaseRequest() {
    var user_name = ""
    var password = "" //密码
    var mobile = "" //手机号
    var code = "" //短信认证码
}
