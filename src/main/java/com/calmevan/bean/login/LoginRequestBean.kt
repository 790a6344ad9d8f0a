/*
 * Extends BaseRequest with username and password strings, empty by default.
 */
package com.calmevan.bean.login

import com.calmevan.http.BaseRequest

class LoginRequestBean : BaseRequest() {
    var username = ""
    var password = ""
}
