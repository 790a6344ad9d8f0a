/*
 * Request extending BaseRequest that carries one user id string, empty by default.
 */
package com.calmevan.bean.dialog

import com.calmevan.http.BaseRequest

/**
 *@describe :根据userId获得开年红包金额
 */
class GetRedBagMoneyRequestBean : BaseRequest() {
    var user_id: String = ""
}
