package com.calmevan.bean.manager

class GetRightContentBean {
    var id = 0//主键ID
    /**
     * The default -1 matches neither 1 nor 2, so it marks an unset status.
     */
    var status = -1//状态 1-启用 2-禁用
    var dayPrice = ""//日限价额
    var monPrice = ""//月限价额
    var nick_name = ""//昵称
    var reg_time = ""//注册时间
    var subordinateNumber = ""//下级数量
}
