/*
 * Holds six string fields for one amount entry, each empty by default; even isEnable is a string.
 */
package com.calmevan.bean.income

class GetAmountBean {
    var id = ""
    var name = ""
    var balance = ""
    var nameCount = ""
    var balanceCount = ""
    var isEnable = ""
}
