/*
 * Extends BaseRequest with a Phone string and an optional Int typeID that starts as null.
 */
package com.calmevan.bean.login

import com.calmevan.http.BaseRequest

class SendSmsCodeRequestBean : BaseRequest() {
    var Phone = ""
    var typeID: Int? = null
}
