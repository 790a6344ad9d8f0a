/*
 * Holds a callback ID, a widget ID and an image string; each getter passes the stored value
 * through defaultIfBlank with an empty-string default.
 */
package com.calmevan.bean.plugin

import com.calmevan.util.ext.defaultIfBlank

class UtilPluginSavePicture {

    var callBackId: String? = ""
        get() = field.defaultIfBlank("")

    var widgetId: String? = ""
        get() = field.defaultIfBlank("")

    var imageStr: String? = ""
        get() = field.defaultIfBlank("")
}
