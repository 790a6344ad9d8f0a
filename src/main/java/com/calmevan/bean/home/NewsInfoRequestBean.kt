package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 *@describe : 查询消息内容
 */
class NewsInfoRequestBean : BaseRequest() {
}
