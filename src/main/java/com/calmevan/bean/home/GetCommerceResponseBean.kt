/*
 * Response holding a nullable list of GetCommerceBean entries, null by default.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetCommerceResponseBean : BaseResponse() {
    var list: ArrayList<GetCommerceBean>? = null
}
