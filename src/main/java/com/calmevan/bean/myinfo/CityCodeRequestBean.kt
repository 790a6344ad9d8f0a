/*
 * Extends BaseRequest with a level ID and a parent code, both strings.
 */
package com.calmevan.bean.myinfo

import com.calmevan.http.BaseRequest

class CityCodeRequestBean : BaseRequest() {
    var levelID = ""//等级ID，省：1；市：2；区县：3
    var parentCode = ""//父类代码
}
