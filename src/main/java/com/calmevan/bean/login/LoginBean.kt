/*
 * Holds one record of nullable properties, each null until assigned, so every read needs a null
 * check or a fallback. Most are strings, even ones holding amounts such as balance and rate; only
 * group_id, profitwitch, PushSwitch and exocr are Int?.
 */
package com.calmevan.bean.login

class LoginBean {
    var id: String? = null
    var account_name: String? = null
    var user_name: String? = null
    var nick_name: String? = null
    var bank_card_heads: String? = null
    var bank_card_tails: String? = null
    var idCard: String? = null
    var mobile: String? = null
    var userPic: String? = null
    var salt: String? = null
    var password: String? = null
    var pKey: String? = null
    var wKey: String? = null
    /**
     * group_id is Int? here, while BuyLevelRequestBean carries group_id as a String, so a value
     * passed between them must be converted.
     */
    var group_id: Int? = null
    var group_name: String? = null
    var provinceId: String? = null
    var cityId: String? = null
    var areaId: String? = null
    var email: String? = null
    var card_number: String? = null
    var bank_name: String? = null
    var bank_account: String? = null
    var status: String? = null
    var id_card_heads: String? = null
    var id_card_hand: String? = null
    var rateswitch: String? = null
    var balance: String? = null
    var idCard_tails: String? = null
    var address: String? = null
    var shareTitle: String? = null
    var shareContent: String? = null
    var lowerCount: String? = null
    var rate: String? = null
    var profitwitch: Int? = null
    var PushSwitch: Int? = null
    var companyName: String? = null
    var WorkBench: String? = null
    var Popularize: String? = null
    var unionPrice: String? = null
    var unionpay: String? = null
    var todayProfit: String? = null
    var shopSwitch: String? = null
    var picSwitch: String? = null
    var RateUrl: String? = null
    var exocr: Int? = null
    var lifeService: String? = null
}
