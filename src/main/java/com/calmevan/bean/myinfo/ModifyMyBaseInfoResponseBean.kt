/*
 * Adds no fields of its own beyond those of BaseResponse.
 */
package com.calmevan.bean.myinfo

import com.calmevan.http.BaseResponse

class ModifyMyBaseInfoResponseBean : BaseResponse() {

}
