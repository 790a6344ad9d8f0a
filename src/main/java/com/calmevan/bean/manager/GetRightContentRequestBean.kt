/*
 * Extends BaseRequest with user, group and paging values, all held as strings.
 */
package com.calmevan.bean.manager

import com.calmevan.http.BaseRequest

class GetRightContentRequestBean : BaseRequest() {
    var user_id = ""//用户ID
    var group_id = ""//栏目ID
    var pageIndex = ""//页码
    var pageSize = ""//每页条数
}
