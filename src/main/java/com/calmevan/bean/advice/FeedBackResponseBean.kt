/*
 * Response to a feedback submission; it adds no fields to BaseResponse.
 */
package com.calmevan.bean.advice

import com.calmevan.http.BaseResponse

class FeedBackResponseBean : BaseResponse() {
}
