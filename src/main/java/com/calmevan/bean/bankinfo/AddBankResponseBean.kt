/*
 * Response type for adding a bank card; it adds nothing to BaseResponse.
 */
package com.calmevan.bean.bankinfo

import com.calmevan.http.BaseResponse

class AddBankResponseBean : BaseResponse()
