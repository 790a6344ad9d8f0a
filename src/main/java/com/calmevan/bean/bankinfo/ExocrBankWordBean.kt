/*
 * Holds the text of one recognized field in words, which is empty by default.
 */
package com.calmevan.bean.bankinfo

class ExocrBankWordBean {
    var words=""
}
