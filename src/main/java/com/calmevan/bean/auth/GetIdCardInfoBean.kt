/*
 * Recognised ID-card contents: each nullable field is an IdCardInfoWordBean pairing words with a
 * chinese_key, alongside image strings and a face value.
 */
package com.calmevan.bean.auth

class GetIdCardInfoBean {
    var address: IdCardInfoWordBean? = null
    var birthdate: IdCardInfoWordBean? = null
    var gender: IdCardInfoWordBean? = null
    var idno: IdCardInfoWordBean? = null// id_card_no
    var issued: IdCardInfoWordBean? = null
    var name: IdCardInfoWordBean? = null
    var nationality: IdCardInfoWordBean? = null
    var valid: IdCardInfoWordBean? = null
    var head_info: String = ""
    var returned_image: String = ""
    /**
     * Starts at 1 rather than 0 when no value is set.
     */
    var face: Int = 1
    var crop_img: String = ""
}
