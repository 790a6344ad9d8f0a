/*
 * Request extending BaseRequest that carries only a user id string, empty by default.
 */
package com.calmevan.bean.finance

import com.calmevan.http.BaseRequest

/**
 *@describe : 查询财务信息
 */
class GetFinanceRequestBean : BaseRequest() {
    var user_id: String = ""

}
