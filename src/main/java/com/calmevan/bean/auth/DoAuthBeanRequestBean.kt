/*
 * Authentication request: a user id plus bank-card and ID-card photo strings, each empty until
 * set.
 */
package com.calmevan.bean.auth

import com.calmevan.http.BaseRequest

/**
 * 用户认证
 */
class DoAuthBeanRequestBean : BaseRequest() {
    var user_id: String = ""
    var bankCardHeads: String = ""
    var IDCardHand: String = ""
    var IDCardHeads: String = ""
    var IDCardTails: String = ""
}
