package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

/**
 *@describe :上传头像的response
 */
class UploadPhotoResponseBean : BaseResponse() {
}
