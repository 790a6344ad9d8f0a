package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

/**
 *@describe :设置是否开启实时钱包的response
 */
class SetProfitSwitchResponseBean : BaseResponse() {
}
