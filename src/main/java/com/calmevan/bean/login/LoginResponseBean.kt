/*
 * Extends BaseResponse with a nullable list of LoginBean records, which is null when not set.
 */
package com.calmevan.bean.login

import com.calmevan.http.BaseResponse

class LoginResponseBean : BaseResponse() {
    var list: ArrayList<LoginBean>? = null
}
