package com.calmevan.bean.payment

import com.calmevan.http.BaseRequest

class PaymentRequestBean : BaseRequest() {
    var payChannelID = ""//PayChannelID 标签分类ID；
    var userID = ""//用户ID
    /**
     * The amount is held as text; nothing here parses or validates it.
     */
    var money = ""//金额
}
