/*
 * Response body with two optional strings, url and viewWeb, both null until set.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseResponse

class PaymentScanResponseBean : BaseResponse() {
    var url: String? = null
    var viewWeb: String? = null
}
