/*
 * Serializable user code record with a numeric user id and text fields.
 */
package com.calmevan.bean.share

import java.io.Serializable

class GetUserCodeBean : Serializable {
	var user_id: Int = 0
	var pic: String = ""
	var name: String = ""
	var url: String = ""
}
