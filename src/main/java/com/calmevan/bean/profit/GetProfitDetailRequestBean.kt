/*
 * Paged profit detail query: user, page index and page size, and a starTime/endTime range; all are
 * strings defaulting to empty.
 */
package com.calmevan.bean.profit

import com.calmevan.http.BaseRequest

class GetProfitDetailRequestBean : BaseRequest() {
    var user_id: String = ""
    var pageIndex: String = ""
    var pageSize: String = ""
    var starTime: String = ""
    var endTime: String = ""
}
