/*
 * Holds the fields sent when adding a bank card for a user.
 */
package com.calmevan.bean.bankinfo

import com.calmevan.http.BaseRequest

class AddBankRequestBean : BaseRequest() {
    var card_number = ""
    var bank_account = ""
    var bank_name = ""
    var bank = ""
    var user_id = ""
}
