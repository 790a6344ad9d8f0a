/*
 * Holds a score and a desc string, both defaulting to empty.
 */
package com.calmevan.bean.identity

class FaceEntityBean {
    var score = ""
    var desc = ""
}
