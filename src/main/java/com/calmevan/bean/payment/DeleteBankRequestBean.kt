/*
 * Extends BaseRequest with a user ID and a bank card ID, both strings.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseRequest

class DeleteBankRequestBean : BaseRequest() {
    var user_id = ""//用户ID
    var BankId = ""//银行卡ID
}
