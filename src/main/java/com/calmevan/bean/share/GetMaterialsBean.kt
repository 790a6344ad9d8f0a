/*
 * Serializable materials record; unlike the generalize record it has no thumbs_up or username
 * fields.
 */
package com.calmevan.bean.share

import java.io.Serializable

class GetMaterialsBean : Serializable {
	var id: Int = 0
	var title: String = ""
	var remark: String = ""
	var img: String = ""
	var detail: String = ""
	var add_time: String = ""
	var url: String = ""
}
