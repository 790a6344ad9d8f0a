/*
 * Common response fields; status200 is true only when result equals the string "1".
 */
package com.calmevan.http

open class BaseResponse {

    open var result: String? = null//1-成功

    open var msg: String? = null//错误描述

    open var totalcount: Int? = null//记录条数

    /**
     * 是否成功
     */
    fun status200(): Boolean {
        return result == "1"
    }
}
