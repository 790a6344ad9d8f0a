package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

/**
 * 注销账号
 */
class UnregisterResponseBean : BaseResponse() {

}
