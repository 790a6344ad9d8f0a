/*
 * Serializable record of bank fields: an Int bankId starting at 0, nullable strings, and an
 * isChecked flag that starts false.
 */
package com.calmevan.bean.payment

import java.io.Serializable

class BankBean : Serializable {
    var bankId: Int = 0
    var BankName: String? = null
    var Img: String? = null
    var BankCard: String? = null
    var BankDetail: String? = null
    var Phone: String? = null
    var BankContent: String? = null
    var telephone: String? = null
    var isChecked = false
}
