/*
 * Adds no fields of its own beyond those of BaseResponse.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseResponse

class DeleteBankResponseBean : BaseResponse() {

}
