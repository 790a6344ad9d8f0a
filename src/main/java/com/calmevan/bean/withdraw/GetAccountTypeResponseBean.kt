/*
 * Response with an optional prompt and a nullable list of account types.
 */
package com.calmevan.bean.withdraw

import com.calmevan.http.BaseResponse

class GetAccountTypeResponseBean : BaseResponse() {

    var prompt: String? = null//提示信息

    var list: ArrayList<GetAccountTypeBean>? = null
}
