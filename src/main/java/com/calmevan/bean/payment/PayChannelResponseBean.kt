/*
 * Extends BaseResponse with a nullable list of PayChannelBean entries, null until filled.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class PayChannelResponseBean : BaseResponse() {
    var list: ArrayList<PayChannelBean>? = null
}
