/*
 * Serializable background image option with an id, title and image string.
 */
package com.calmevan.bean.share

import java.io.Serializable

class GetUserCodeBgBean : Serializable {
	var id: Int = 0
	var title: String = ""
	var img: String = ""
}
