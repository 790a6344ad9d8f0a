/*
 * Request for uploading one image, identified by its file path.
 */
package com.calmevan.bean.auth

import com.calmevan.http.BaseRequest

/**
 * 上传单张图片
 */
class DoSingleFileRequestBean:BaseRequest() {
    var UpFilePath:String=""
}
