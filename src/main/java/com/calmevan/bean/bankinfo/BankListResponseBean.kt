/*
 * Response carrying the bank list; list stays null unless a value is assigned.
 */
package com.calmevan.bean.bankinfo

import com.calmevan.http.BaseResponse

class BankListResponseBean : BaseResponse() {
    var list: ArrayList<BankListBean>? = null
}
