/*
 * Request extending BaseRequest that carries one user id string, empty by default.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

class AdvertisingRequestBean: BaseRequest() {
    var user_id: String = ""
}
