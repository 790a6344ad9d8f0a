/*
 * Payload for opening a share window: nullable text fields plus an isRed value held as a nullable
 * Int.
 */
package com.calmevan.bean.plugin

class SharePluginOpenShareWindowBean {
    var detail: String? = null
    var img: String? = null
    var isRed: Int? = null
    var title: String? = null
    var url: String? = null
}
