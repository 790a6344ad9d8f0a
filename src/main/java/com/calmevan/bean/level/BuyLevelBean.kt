/*
 * Holds four nullable string fields, from ChannelName through Rate, all null by default.
 */
package com.calmevan.bean.level

class BuyLevelBean {
    var ChannelName: String? = null
    var img: String? = null
    var Details: String? = null
    var Rate: String? = null
}
