/*
 * Serializable record for one generalize entry; text fields start empty and id at zero, so none
 * read as null.
 */
package com.calmevan.bean.share

import java.io.Serializable

class GetGeneralizeBean : Serializable {
	var id = 0
	var title: String = ""
	var remark: String = ""
	var img: String = ""
	var detail: String = ""
	var thumbs_up: String = ""  // 点赞人数
	var username: String = ""
	var add_time: String = ""
	var url: String = ""
}
