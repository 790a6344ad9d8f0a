/*
 * Response holding a nullable list of GetFinanceBean items, null until assigned.
 */
package com.calmevan.bean.finance

import com.calmevan.http.BaseResponse

/**
 *@describe :获得财务的response
 */
class GetFinanceResponseBean : BaseResponse() {
    var list: java.util.ArrayList<GetFinanceBean>? = null
}
