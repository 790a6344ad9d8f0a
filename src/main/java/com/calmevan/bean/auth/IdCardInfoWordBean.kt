/*
 * One recognised card field: its words and its chinese_key string.
 */
package com.calmevan.bean.auth

class IdCardInfoWordBean {
    var words: String = ""
    var chinese_key: String = ""
}
