/*
 * Extends BaseRequest with group_id and number, both kept as strings.
 */
package com.calmevan.bean.level

import com.calmevan.http.BaseRequest

class BuyLevelRequestBean : BaseRequest() {
    var group_id = ""
    var number = ""
}
