/*
 * Response to a single-image upload; url stays null unless the reply sets it.
 */
package com.calmevan.bean.auth

import com.calmevan.http.BaseResponse

/**
 * 上传单张图片
 */
class DoSingleFileResponseBean:BaseResponse() {
    var url:String?=null

}
