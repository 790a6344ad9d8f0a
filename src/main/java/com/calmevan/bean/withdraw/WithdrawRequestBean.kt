/*
 * Withdrawal request fields, all strings defaulting to empty, including amount and pay password.
 */
package com.calmevan.bean.withdraw

import com.calmevan.http.BaseRequest

class WithdrawRequestBean : BaseRequest() {

    var userID = ""//用户id

    var channelID = ""//支付渠道id

    var orderAmount = ""//支付金额

    var payPwd = ""//支付密码

    var typeID = ""
}
