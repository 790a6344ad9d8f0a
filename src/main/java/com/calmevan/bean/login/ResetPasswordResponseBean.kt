/*
 * Extends BaseResponse and adds no fields of its own.
 */
package com.calmevan.bean.login

import com.calmevan.http.BaseResponse

class ResetPasswordResponseBean : BaseResponse() {

}
