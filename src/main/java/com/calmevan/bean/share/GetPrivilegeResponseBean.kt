/*
 * Response wrapping privilege records; the list is null until set.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetPrivilegeResponseBean : BaseResponse() {
	var list: ArrayList<GetPrivilegeBean>? = null
}
