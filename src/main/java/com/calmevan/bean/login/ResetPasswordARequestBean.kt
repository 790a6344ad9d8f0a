/*
 * Extends BaseRequest with user_id, password and oldpassword strings, each empty by default.
 */
package com.calmevan.bean.login

import com.calmevan.http.BaseRequest

class ResetPasswordARequestBean : BaseRequest() {
    var user_id = ""
    var password = ""
    var oldpassword = ""
}
