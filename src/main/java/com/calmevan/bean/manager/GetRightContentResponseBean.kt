/*
 * Extends BaseResponse with a nullable list of GetRightContentBean rows, null until filled.
 */
package com.calmevan.bean.manager

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetRightContentResponseBean : BaseResponse() {
    var list: ArrayList<GetRightContentBean>? = null//数据列表
}
