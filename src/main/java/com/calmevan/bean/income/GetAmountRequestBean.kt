/*
 * Extends BaseRequest with a userID string, which is empty by default.
 */
package com.calmevan.bean.income

import com.calmevan.http.BaseRequest

class GetAmountRequestBean : BaseRequest() {
    var userID = ""
}
