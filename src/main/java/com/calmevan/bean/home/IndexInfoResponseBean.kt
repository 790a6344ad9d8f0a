/*
 * Response holding a nullable list of IndexInfoBean entries, null until assigned.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

import java.util.ArrayList

/**
 *@describe :首页信息
 */
class IndexInfoResponseBean : BaseResponse() {
    var list: ArrayList<IndexInfoBean>? = null
}
