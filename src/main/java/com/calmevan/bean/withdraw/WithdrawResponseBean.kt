package com.calmevan.bean.withdraw

import com.calmevan.http.BaseResponse

/**
 * 用户提现返回数据
 */
class WithdrawResponseBean : BaseResponse() {
}
