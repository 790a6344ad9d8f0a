/*
 * Request body with app_key, app_secret and the image given by URL and base64 fields.
 */
package com.calmevan.bean.bankinfo

class ExocrBankRequestBean {
    var app_key = ""
    var app_secret = ""
    var image_url=""
    var image_base64 = ""
}
