package com.calmevan.bean.auth

import com.calmevan.http.BaseResponse

/**
 * 验证身份证信息和银行卡信息
 */
class UserExocrResponseBean : BaseResponse() {

}
