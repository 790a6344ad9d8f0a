/*
 * One contact entry; url is nullable, while the other strings default to empty.
 */
package com.calmevan.bean.customservice

class GetCustomServiceBean {
    var id = 0
    var url: String? = null
    var content = ""
    var remark = ""
    var type = ""
}
