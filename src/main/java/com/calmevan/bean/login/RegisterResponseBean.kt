/*
 * Extends BaseResponse without adding any fields of its own.
 */
package com.calmevan.bean.login

import com.calmevan.http.BaseResponse

class RegisterResponseBean : BaseResponse() {
}
