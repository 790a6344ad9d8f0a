package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

/**
 *@describe :设置是否开启push功能的response
 */
class SetPushSwitchResponseBean : BaseResponse() {

}
