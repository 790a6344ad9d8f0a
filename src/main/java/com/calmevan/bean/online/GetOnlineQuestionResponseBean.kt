/*
 * Extends BaseResponse with a nullable list whose elements are GetCustomServiceBean from the
 * customservice package.
 */
package com.calmevan.bean.online

import com.calmevan.bean.customservice.GetCustomServiceBean
import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetOnlineQuestionResponseBean : BaseResponse() {
    var list: ArrayList<GetCustomServiceBean>? = null//数据列表
}
