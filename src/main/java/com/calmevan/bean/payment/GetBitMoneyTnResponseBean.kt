/*
 * Extends BaseResponse with a single string tn that starts empty.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseResponse

class GetBitMoneyTnResponseBean : BaseResponse() {
    var tn = ""
}
