/*
 * Question entry with id, title and content, made Serializable for Java serialization.
 */
package com.calmevan.bean.customservice

import java.io.Serializable

class GetQuestionListBean : Serializable {
    var id = 0
    var title = ""
    var content = ""
}
