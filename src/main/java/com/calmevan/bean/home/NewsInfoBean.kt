/*
 * Holder of a nullable Int id plus nullable remark and title strings.
 */
package com.calmevan.bean.home

/**
 *@describe : 消息内容的bean
 */
class NewsInfoBean {
    var id: Int? = null
    var remark: String? = null
    var title: String? = null
}
