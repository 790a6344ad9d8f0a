/*
 * Response body holding an optional order number next to whatever BaseResponse supplies; it stays
 * null until set.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseResponse

class PaymentResponseBean : BaseResponse() {
    var orderNo: String? = null
}
