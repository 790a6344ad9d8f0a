/*
 * Extends BaseRequest with group, build version and user ID strings, all starting empty.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseRequest

class PayChannelRequestBean : BaseRequest() {
    var group_id: String = ""//分类ID（0全部分类，2移动appID，5 pc，3wap，4分销）
    var buildVersion: String = ""//安装包版本号（加密使用非获取更新内的HashCode）
    var userID = ""//用户ID
}
