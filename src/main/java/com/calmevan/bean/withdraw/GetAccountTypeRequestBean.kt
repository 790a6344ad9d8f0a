/*
 * Request carrying a pay channel id alongside the shared request fields.
 */
package com.calmevan.bean.withdraw

import com.calmevan.http.BaseRequest

class GetAccountTypeRequestBean : BaseRequest() {

    var payChannelID = ""
}
