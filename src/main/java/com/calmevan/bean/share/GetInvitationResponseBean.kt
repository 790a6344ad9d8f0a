/*
 * Response wrapping invitation records; the list is null until set.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetInvitationResponseBean : BaseResponse() {
	var list: ArrayList<GetInvitationBean>? = null
}
