/*
 * Request extending BaseRequest that carries one user id string, empty by default.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 *@describe : 查询切换状态的request
 */
class SwitchInfoRequestBean : BaseRequest() {
    var user_id:String = ""
}
