/*
 * Serializable profit order row holding order_amount, real_amount, second, add_time and title
 * strings, each defaulting to empty.
 */
package com.calmevan.bean.profit

import java.io.Serializable

class GetProfitOrderBean : Serializable {
    var order_amount: String = ""
    var real_amount: String = ""
    var second: String = ""
    var add_time: String = ""
    var title: String = ""
}
