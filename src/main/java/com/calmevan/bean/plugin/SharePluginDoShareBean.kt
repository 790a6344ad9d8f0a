/*
 * Payload for a share action with title, detail, image, URL, remark and result strings, plus an
 * optional nested ProductBean; every field may be null.
 */
package com.calmevan.bean.plugin

class SharePluginDoShareBean {
    var detail: String? = null
    var img: String? = null
    var product: ProductBean? = null
    var remark: String? = null
    var result: String? = null
    var title: String? = null
    var url: String? = null
}
