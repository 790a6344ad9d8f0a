/*
 * User code request keyed by a user id held as a string.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseRequest

class GetUserCodeRequestBean : BaseRequest() {
	var user_id: String = ""
}
