/*
 * Extends BaseResponse with a nullable list of GetAmountBean entries.
 */
package com.calmevan.bean.income

import com.calmevan.http.BaseResponse

class GetAmountResponseBean : BaseResponse() {
    var list: ArrayList<GetAmountBean>? = null
}
