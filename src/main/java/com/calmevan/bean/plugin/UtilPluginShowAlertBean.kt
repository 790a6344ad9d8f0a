/*
 * Payload for showing an alert with a title and content, plus callback and widget IDs; all four
 * are nullable.
 */
package com.calmevan.bean.plugin

class UtilPluginShowAlertBean {
    var callBackId: String? = null
    var content: String? = null
    var title: String? = null
    var widgetId: String? = null
}
