/*
 * Extends BaseResponse with a nullable list of CityCodeBean entries, null until filled.
 */
package com.calmevan.bean.myinfo

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class CityCodeResponseBean : BaseResponse() {
    var list: ArrayList<CityCodeBean>? = null//数据列表
}
