/*
 * Plain invitation record, not Serializable, with text fields defaulting to empty strings.
 */
package com.calmevan.bean.share

class GetInvitationBean {
	var id: Int = 0
	var title: String = ""
	var remark: String = ""
	var img: String = ""
}
