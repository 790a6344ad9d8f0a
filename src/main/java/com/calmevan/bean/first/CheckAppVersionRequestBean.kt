/*
 * Request extending BaseRequest with one Version_Type string, empty by default.
 */
package com.calmevan.bean.first

import com.calmevan.http.BaseRequest

/**
 *@describe : 检查更新
 */
class CheckAppVersionRequestBean : BaseRequest() {
    var Version_Type: String = ""

}
