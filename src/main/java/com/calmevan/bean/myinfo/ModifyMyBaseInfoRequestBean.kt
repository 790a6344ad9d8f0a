package com.calmevan.bean.myinfo

import com.calmevan.http.BaseRequest

/**
 * Holds idCard and pay_password together, so keep instances out of logs.
 */
class ModifyMyBaseInfoRequestBean : BaseRequest() {
    var email = ""//邮箱地址
    var idCard = ""//身份证号
    var name = ""//姓名
    var companyName = ""//企业名称
    var pay_password = ""//支付密码
    var provinceCode = ""//省代码
    var cityCode = ""//市代码
    var areaCode = ""//县区代码
    var address = ""//详细地址
    var user_id = ""//用户ID
}
