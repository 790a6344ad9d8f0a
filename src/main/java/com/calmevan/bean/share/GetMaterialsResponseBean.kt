/*
 * Response wrapping materials records; the list is null until assigned, so check before use.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetMaterialsResponseBean : BaseResponse() {
	var list: ArrayList<GetMaterialsBean>? = null
}
