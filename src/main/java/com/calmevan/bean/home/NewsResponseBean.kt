/*
 * Response holding a nullable list of NewsBean entries, null until assigned.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

/**
 *@describe :获取消息列表的response
 */
class NewsResponseBean : BaseResponse() {
    var list: java.util.ArrayList<NewsBean>? = null
}
