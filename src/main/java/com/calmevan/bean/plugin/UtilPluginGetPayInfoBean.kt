/*
 * Holds two nullable strings, result and tn, which are both null until populated.
 */
package com.calmevan.bean.plugin

class UtilPluginGetPayInfoBean {
    var result: String? = null
    var tn: String? = null
}
