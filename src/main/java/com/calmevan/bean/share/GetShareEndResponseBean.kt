/*
 * Share-end response that adds no fields to its base response type.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseResponse

class GetShareEndResponseBean : BaseResponse() {

}
