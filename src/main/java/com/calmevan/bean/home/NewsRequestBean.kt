/*
 * Request carrying the paging values pageSize and pageIndex as strings, both empty by default.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 *@describe : 查询消息列表
 */
class NewsRequestBean : BaseRequest() {
    var pageSize: String = ""
    var pageIndex: String = ""
}
