/*
 * Response wrapper in which error_code starts at -1 and result is null until set.
 */
package com.calmevan.bean.bankinfo

class ExocrBankResponseBean {
    var result: ExocrBankBean? = null
    var error_code = -1
    var description=""
    var request_id=""
    var recognize_time =0
    var available_count=0
}
