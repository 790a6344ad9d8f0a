/*
 * Paging request for generalize items, with size and index kept as strings.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseRequest

class GetGeneralizeRequestBean : BaseRequest() {
	var pageSize: String = ""
	var pageIndex: String = ""
}
