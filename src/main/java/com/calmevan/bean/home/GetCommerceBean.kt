/*
 * Holder of two nullable picture strings, CommercePic and CommercePic2, both initially null.
 */
package com.calmevan.bean.home

class GetCommerceBean {
    var CommercePic: String? = null
    var CommercePic2: String? = null
}
