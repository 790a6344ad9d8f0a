/*
 * Profit order result: a nullable amountCount plus a nullable list of GetProfitOrderBean rows,
 * mirroring the detail response.
 */
package com.calmevan.bean.profit

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetProfitOrderResponseBean : BaseResponse() {
    var amountCount: String? = null
    var list: ArrayList<GetProfitOrderBean>? = null
}
