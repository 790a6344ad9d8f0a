package com.calmevan.http

/**
 * Keeps the shared relative JSON endpoint path as a compile-time constant.
 */
object REST_URL {

    const val commonUrl = "/json/json.aspx"

}
