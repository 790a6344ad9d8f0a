/*
 * Paging request for materials, with size and index held as strings.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseRequest

class GetMaterialsRequestBean : BaseRequest() {
	var pageSize: String = ""
	var pageIndex: String = ""
}
