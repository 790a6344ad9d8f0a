/*
 * Holds only a nullable callback ID and a nullable widget ID, both null until set.
 */
package com.calmevan.bean.plugin

class UtilPluginShowCaptureBean {
    var callBackId: String? = null
    var widgetId: String? = null
}
