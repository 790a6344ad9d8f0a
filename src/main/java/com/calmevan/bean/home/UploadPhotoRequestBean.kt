/*
 * Request carrying a user id and a headPic string, both empty by default.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseRequest

/**
 *@describe :上传头像
 */
class UploadPhotoRequestBean : BaseRequest(){
    var user_id: String = ""
    var headPic: String = ""
}
