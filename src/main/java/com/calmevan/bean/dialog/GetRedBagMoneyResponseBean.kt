/*
 * Response extending BaseResponse with a nullable price string that starts empty rather than null.
 */
package com.calmevan.bean.dialog

import com.calmevan.http.BaseResponse

/**
 *@describe :根据userId获得开年红包金额
 */
class GetRedBagMoneyResponseBean : BaseResponse() {
    var price: String? = ""
}
