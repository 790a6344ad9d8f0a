/*
 * Response holding two independent lists, background images and user codes, either of which may be
 * null.
 */
package com.calmevan.bean.share

import com.calmevan.http.BaseResponse

import java.util.ArrayList

class GetUserCodeResponseBean : BaseResponse() {
	var backgroundImgList: ArrayList<GetUserCodeBgBean>? = null
	var list: ArrayList<GetUserCodeBean>? = null
}
