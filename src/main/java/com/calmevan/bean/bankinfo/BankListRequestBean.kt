/*
 * Request type for fetching the bank list; it declares no fields of its own.
 */
package com.calmevan.bean.bankinfo

import com.calmevan.http.BaseRequest

class BankListRequestBean : BaseRequest() {
}
