/*
 * Groups a nullable list of BuyLevelBean entries under an integer id that defaults to zero.
 */
package com.calmevan.bean.level

class BuyLevelChannelBean {
    var id = 0
    var listChannel: ArrayList<BuyLevelBean>? = null
}
