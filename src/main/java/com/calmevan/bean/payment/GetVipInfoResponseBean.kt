/*
 * Extends BaseResponse and also implements Serializable, holding four nullable text fields: title,
 * subtitle, dialog content and remark.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseResponse

import java.io.Serializable

class GetVipInfoResponseBean : BaseResponse(), Serializable {
    var title: String? = null
    var subTitle: String? = null
    var dialogContent: String? = null
    var remark: String? = null
}
