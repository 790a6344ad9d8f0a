/*
 * Share-end request pairing a user id with a privilege id, both strings.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseRequest

class GetShareEndRequestBean : BaseRequest() {
	var user_id: String = ""
	var privilegeId: String = ""
}
