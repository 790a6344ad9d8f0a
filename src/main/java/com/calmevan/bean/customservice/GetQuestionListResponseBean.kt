/*
 * Response holding the phonelist, qqlist and wx lists of GetCustomServiceBean, plus contactuslist
 * of GetQuestionListBean; each list is null until set.
 */
package com.calmevan.bean.customservice

import com.calmevan.http.BaseResponse

class GetQuestionListResponseBean : BaseResponse() {
    var phonelist: ArrayList<GetCustomServiceBean>? = null
    var qqlist: ArrayList<GetCustomServiceBean>? = null
    var wx: ArrayList<GetCustomServiceBean>? = null
    var contactuslist: ArrayList<GetQuestionListBean>? = null
}
