/*
 * Extends BaseResponse with a single nullable url string, null until set.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseResponse

class GetLocalPayResponseBean : BaseResponse() {
    var url: String? = null//回调页面
}
