/*
 * Request body carrying an amount, a channel ID and a user ID, each a string that defaults to
 * empty rather than null.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseRequest

class PaymentScanRequestBean : BaseRequest() {
    var money: String = ""
    var payChannelID: String = ""
    var userID: String = ""
}
