/*
 * Response holding a nullable list of CheckAppVersionBean entries, null by default.
 */
package com.calmevan.bean.first

import com.calmevan.http.BaseResponse

/**
 *@describe :检查版本更新的bean
 */
class CheckAppVersionResponseBean:BaseResponse() {
    var list: java.util.ArrayList<CheckAppVersionBean>? = null
}
