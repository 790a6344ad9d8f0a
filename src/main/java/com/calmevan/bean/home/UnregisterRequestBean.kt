package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 * 注销账号
 */
class UnregisterRequestBean : BaseRequest() {


}
