/*
 * Extends BaseRequest with one string user ID, empty until a caller sets it.
 */
package com.calmevan.bean.manager

import com.calmevan.http.BaseRequest

class GetLeftMenuRequestBean : BaseRequest() {
    var user_id = ""//用户ID
}
