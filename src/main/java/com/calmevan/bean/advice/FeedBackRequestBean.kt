/*
 * Request body for submitting feedback: a user id, user-agent string, the feedback text and a
 * contact value, all empty by default.
 */
package com.calmevan.bean.advice

import com.calmevan.http.BaseRequest

class FeedBackRequestBean():BaseRequest() {
    var userID:String=""
    var userAgent:String=""
    var content:String=""
    var contact:String=""
}
