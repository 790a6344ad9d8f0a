/*
 * Recognition reply that does not extend BaseResponse; error_code starts at -1 and result stays
 * null until filled.
 */
package com.calmevan.bean.auth

class GetIdCardInfoResponseBean {
    var error_code: Int = -1// 是否识别成功， -1 表示未知错误
    var description: String = ""
    var request_id: String = ""
    var available_count: Int = 0
    var recognize_time: Int = 0
    var result: GetIdCardInfoBean? = null
}
