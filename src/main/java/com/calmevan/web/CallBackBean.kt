/*
 * Holds one callback's id, widget id, code and result, copied from the constructor arguments into
 * mutable nullable properties.
 */
package com.calmevan.web

class CallBackBean(cid: String, wid: String, code: String, value: Any?) {

    var callBackId: String? = null
    var widgetId: String? = null
    var code: String? = null
    var result: Any? = null

    init {
        callBackId = cid
        widgetId = wid
        this.code = code
        this.result = value
    }


}
