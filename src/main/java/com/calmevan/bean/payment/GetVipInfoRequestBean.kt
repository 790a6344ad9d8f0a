/*
 * Extends BaseRequest with a single user ID string that starts empty.
 */
package com.calmevan.bean.payment

import com.calmevan.http.BaseRequest

class GetVipInfoRequestBean:BaseRequest(){
    var userID = ""//用户ID
}
