/*
 * Plain holder for one channel entry: nullable strings, an Int vipDay starting at 0 and an
 * isChecked flag starting false.
 */
package com.calmevan.bean.payment

class PayChannelBean {
    var id: String? = null//主键ID
    var name: String? = null//金额
    var rate: String? = null//汇率
    var title: String? = null//金额描述
    var remark: String? = null//备注
    var next: String? = null
    var pic: String? = null//图标
    var vipDay: Int = 0
    var isChecked = false
}
