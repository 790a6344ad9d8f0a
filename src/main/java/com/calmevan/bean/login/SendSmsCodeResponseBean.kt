/*
 * Extends BaseResponse with a nullable code string.
 */
package com.calmevan.bean.login

import com.calmevan.http.BaseResponse

class SendSmsCodeResponseBean : BaseResponse() {
    var code: String? = null
}
