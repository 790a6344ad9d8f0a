/*
 * Response wrapping generalize records; the list stays null until assigned, so callers check it.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetGeneralizeResponseBean : BaseResponse() {
	var list: ArrayList<GetGeneralizeBean>? = null
}
