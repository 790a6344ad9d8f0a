/*
 * Authentication response with four card-photo strings whose snake_case names differ from the
 * request's field names.
 */
package com.calmevan.bean.auth

import com.calmevan.http.BaseResponse

/**
 * 用户认证
 */
class DoAuthBeanResponseBean : BaseResponse() {
    var id_card_heads: String = ""
    var bank_card_heads: String = ""
    var id_card_hand: String = ""
    var idCard_tails: String = ""
}
