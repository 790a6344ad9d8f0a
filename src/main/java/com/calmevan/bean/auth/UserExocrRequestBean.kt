/*
 * Request to verify a user's ID-card and bank-card details; every field is a string that starts
 * empty.
 */
package com.calmevan.bean.auth

import com.calmevan.http.BaseRequest

/**
 * 验证身份证信息和银行卡信息
 */
class UserExocrRequestBean : BaseRequest() {
    var user_id: String = ""
    var name: String = ""
    var idCard: String = ""
    var password: String = ""
    var bankCardHeads: String = ""
    var exocr: String = ""
    var IDCardTails: String = ""
}
