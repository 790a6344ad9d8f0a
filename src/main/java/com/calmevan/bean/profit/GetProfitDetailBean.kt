/*
 * Serializable profit detail row holding amount and tradeSuccess strings, both defaulting to
 * empty.
 */
package com.calmevan.bean.profit

import java.io.Serializable

class GetProfitDetailBean : Serializable {
    var amount: String = ""
    var tradeSuccess: String = ""
}
