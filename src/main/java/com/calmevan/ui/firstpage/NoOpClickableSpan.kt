/*
 * A clickable span whose click does nothing and which draws with ClickableSpan's default link
 * style.
 */
package com.calmevan.ui.firstpage

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class NoOpClickableSpan : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
    }

    override fun onClick(widget: View) {
    }
}
