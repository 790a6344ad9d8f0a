/*
 * Paged profit order query shaped like the detail request, with an added categroty field that
 * alone stays nullable; the other fields default to empty strings.
 */
package com.calmevan.bean.profit

import com.calmevan.http.BaseRequest

class GetProfitOrderRequestBean : BaseRequest() {
    var categroty: String? = null
    var user_id: String = ""
    var pageIndex: String = ""
    var pageSize: String = ""
    var starTime: String = ""
    var endTime: String = ""
}
