/*
 * Extends BaseResponse with a nullable list of GetLeftMenuBean entries, null until filled.
 */
package com.calmevan.bean.manager

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetLeftMenuResponseBean : BaseResponse() {
    var list: ArrayList<GetLeftMenuBean>? = null//数据列表
}
