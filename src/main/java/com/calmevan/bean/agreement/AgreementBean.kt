/*
 * Holds an agreement's title and its purpose text, both as a plain string and as styled text.
 */
package com.calmevan.bean.agreement

import android.text.SpannableString

class AgreementBean {
    var protocolTitle:String=""
    var purposeText:String=""
    /**
     * Stays null until styled text is assigned, so readers must check it first.
     */
    var purposeSpannableText: SpannableString? = null
}
