/*
 * Request type for the question list; it declares no fields of its own.
 */
package com.calmevan.bean.customservice

import com.calmevan.http.BaseRequest

class GetQuestionListRequestBean : BaseRequest() {
}
