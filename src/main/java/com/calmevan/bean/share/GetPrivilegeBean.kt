/*
 * Privilege record, not Serializable; is_enable is held as a string, not a boolean.
 */
package com.calmevan.bean.share

class GetPrivilegeBean {
	var id: Int = 0
	var title: String = ""
	var remark: String = ""
	var img: String = ""
	var detail: String = ""
	var is_enable: String = ""
	var url: String = ""
}
