/*
 * Response adding two url and switch string pairs, MyShop and Shop, to BaseResponse, each nullable
 * and null by default.
 */
package com.calmevan.bean.home

import com.calmevan.http.BaseResponse

/**
 *@describe : 查询切换状态的response
 */
class SwitchInfoResponseBean : BaseResponse() {
    var MyShopUrl: String? = null
    var MyShopSwitch: String? = null
    var ShopUrl: String? = null
    var ShopSwitch: String? = null
}
