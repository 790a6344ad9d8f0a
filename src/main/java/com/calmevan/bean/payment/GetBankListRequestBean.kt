/*
 * Extends BaseRequest with a channel ID, a nullable user ID and an amount.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseRequest

class GetBankListRequestBean : BaseRequest() {
    var payChannelID = ""//PayChannelID 标签分类ID；
    var user_id: String? = null
    var money: String = ""
}
