/*
 * Request extending BaseRequest that carries one id string, empty by default.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 *@describe : 消息详情接口
 */
class NewsDetailRequestBean : BaseRequest() {
    var id: String = ""
}
