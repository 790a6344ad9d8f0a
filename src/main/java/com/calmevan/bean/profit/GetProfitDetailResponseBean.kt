/*
 * Profit detail result: a nullable amountCount string plus a nullable list of GetProfitDetailBean
 * rows; callers must null-check both.
 */
package com.calmevan.bean.profit

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetProfitDetailResponseBean : BaseResponse() {
    var amountCount: String? = null
    var list: ArrayList<GetProfitDetailBean>? = null
}
