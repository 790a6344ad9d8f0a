/*
 * Holder of four nullable version strings, all null until assigned, with switchs kept as text.
 */
package com.calmevan.bean.first

/**
 *@describe : 检查版本更新的bean
 */
class CheckAppVersionBean {

    var switchs: String? = null
    var version_name: String? = null
    var version_url: String? = null
    var version_number: String? = null
}
