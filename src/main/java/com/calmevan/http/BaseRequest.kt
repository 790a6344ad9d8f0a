/*
 * Base request holding op and devPlat, plus an encrypt mode that @Transient keeps out of
 * serialization.
 */
package com.calmevan.http

import app.http.ConverterCall

open class BaseRequest {

    @Transient
    private var encrypt = ConverterCall.MODE_PLAIN

    open var op: String? = null

    open val devPlat: String = "ANDROID"

    fun getEncrypt(): Int {
        return encrypt
    }

    /**
     * Returns this for chaining.
     */
    fun setEncrypt(encrypt: Int): BaseRequest {
        this.encrypt = encrypt
        return this
    }
}
