package com.calmevan.bean.login

import com.calmevan.http.BaseRequest

/**
 * All three fields default to empty strings rather than null values.
 */
class RegisterRequestBean : BaseRequest() {
    var user_name = ""
    var password = "" //密码
    var mobile = "" //手机号
}
