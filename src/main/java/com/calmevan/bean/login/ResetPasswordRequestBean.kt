/*
 * Extends BaseRequest with userName, newPassword and code strings, each empty by default.
 */
package com.calmevan.bean.login

import com.calmevan.http.BaseRequest

class ResetPasswordRequestBean : BaseRequest() {
    var userName = ""
    var newPassword = ""
    var code = ""
}
