/*
 * Response holding a nullable read-only List of NewsInfoBean entries, null by default.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

/**
 *@describe :消息内容的response
 */
class NewsInfoResponseBean : BaseResponse() {
    var list: List<NewsInfoBean>? = null
}
