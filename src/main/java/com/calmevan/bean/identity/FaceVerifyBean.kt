/*
 * Pairs an integer code and a message with an optional FaceEntityBean entity, which stays null
 * until assigned.
 */
package com.calmevan.bean.identity

class FaceVerifyBean {
    var code = 0
    var msg = ""
    var entity: FaceEntityBean? = null
}
