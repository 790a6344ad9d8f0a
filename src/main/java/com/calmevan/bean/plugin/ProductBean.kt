/*
 * Serializable holder for product display and share details, so a ProductBean can travel inside
 * SharePluginDoShareBean as well as on its own.
 */
package com.calmevan.bean.plugin

import java.io.Serializable

class ProductBean : Serializable {
    /**
     * Every property is a nullable string that starts as null, and the capitalized names are used
     * as they stand, so any mapping by property name must match them exactly.
     */
    var Describe: String? = null
    var EveryDayTime: String? = null
    var Price: String? = null
    var ProductName: String? = null
    var ProductShowImg: String? = null
    var ProductShowUrl: String? = null
    var ShareContent: String? = null
    var ShareImg: String? = null
    var SharePrice: String? = null
    var ShopName: String? = null
    var UserPic: String? = null
}
