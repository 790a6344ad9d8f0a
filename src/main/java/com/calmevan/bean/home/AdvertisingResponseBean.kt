/*
 * Response holding a nullable list of AdvertisingBean items, null until assigned.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

/**
 *@describe : 广告返回内容bean
 */
class AdvertisingResponseBean :BaseResponse(){
    var list: java.util.ArrayList<AdvertisingBean>? = null
}
