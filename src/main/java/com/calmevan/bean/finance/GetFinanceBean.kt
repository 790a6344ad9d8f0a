/*
 * Plain holder of four non-null strings, each defaulting to an empty string.
 */
package com.calmevan.bean.finance

/**
 *@describe : 获得财务的bean
 */
class GetFinanceBean {
    var url: String = ""
    var title: String = ""
    var img: String = ""
    var colortype: String = ""
}
