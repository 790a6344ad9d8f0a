/*
 * Receives the VIP info when the VIP dialog's submit button is tapped.
 */
package com.calmevan.ui.dialog

import com.calmevan.bean.payment.GetVipInfoResponseBean

interface VipSubmitListener {
    fun onSubmit(vipInfo: GetVipInfoResponseBean)
}
