/*
 * Request carrying a user id and a switch value, both strings defaulting to empty.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 *@describe :设置是否开启实时钱包
 */
class SetProfitSwitchRequestBean : BaseRequest() {
    var user_id: String = ""
    var switch: String = ""



}
