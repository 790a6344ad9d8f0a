/*
 * Bank card fields returned with an image string; each field is an ExocrBankWordBean and may be
 * null.
 */
package com.calmevan.bean.bankinfo

class ExocrBankBean {
    var returned_image:String=""

    var card_no: ExocrBankWordBean? = null    //卡号

    var card_type: ExocrBankWordBean? = null    //卡类型

    var bank_name: ExocrBankWordBean? = null    //开卡银行

    var valid_thru: ExocrBankWordBean? = null    //有效期

    var card_name: ExocrBankWordBean? = null    //银行卡名字
}
