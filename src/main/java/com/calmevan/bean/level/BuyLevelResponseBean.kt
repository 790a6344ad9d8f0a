/*
 * Extends BaseResponse with a nullable list of BuyLevelChannelBean groups, null by default.
 */
package com.calmevan.bean.level

import com.calmevan.http.BaseResponse

class BuyLevelResponseBean : BaseResponse() {
    var list: ArrayList<BuyLevelChannelBean>? = null
}
