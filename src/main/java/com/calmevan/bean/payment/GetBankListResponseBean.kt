/*
 * Extends BaseResponse with a nullable BankBean list plus four nullable string fields, all null
 * until set.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetBankListResponseBean : BaseResponse() {
    var list: ArrayList<BankBean>? = null
    var url: String? = null//支付宝或微信收款二维码地址
    var sendMsg: String? = null
    var is_enable: String? = null
    var is_content: String? = null
}
