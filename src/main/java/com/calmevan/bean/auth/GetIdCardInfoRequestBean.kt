/*
 * Request to an ID-card recognition service, carrying a key, a secret, and the image as base64 or
 * URL.
 */
package com.calmevan.bean.auth

import com.calmevan.http.BaseRequest

class GetIdCardInfoRequestBean : BaseRequest() {
    var app_key: String = ""
    var app_secret: String = ""
    var image_base64: String = ""
    var image_url: String = ""
}
