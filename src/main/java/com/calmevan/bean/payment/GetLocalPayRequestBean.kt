/*
 * Extends BaseRequest with type, id, order number and user ID strings, plus a nullable paytype.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseRequest

class GetLocalPayRequestBean : BaseRequest() {
    var type = ""//0=充值，1=VIP充值
    var id = ""//支付Url（类型为0时，请填写账户金额传递过去的id参数）//类型为1时，请填写PayChannelId
    var orderNo = ""//交易订单号
    var userID = ""//用户ID
    var paytype: String? = null
}
