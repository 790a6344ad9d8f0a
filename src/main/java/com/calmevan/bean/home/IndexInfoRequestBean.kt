/*
 * Request extending BaseRequest with one userID string, spelled unlike the user_id fields
 * elsewhere.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 *@describe : 首页信息
 */
class IndexInfoRequestBean : BaseRequest() {
    var userID: String = ""
}
