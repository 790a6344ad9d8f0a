// Stand-in for Anko (org.jetbrains.anko:anko-sdk27): text / background colour properties used on
// views.
package org.jetbrains.anko

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

/**
 * Reading the resource properties below throws at run time, where Anko makes it a compile error.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

/** Write-only: a colour resource id, resolved and applied as the text colour. */
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource has no getter")
    set(v) = setTextColor(ContextCompat.getColor(context, v))

/** Write-only: a colour resource id, resolved and applied as the background colour. */
var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("backgroundColorResource has no getter")
    set(v) = setBackgroundColor(ContextCompat.getColor(context, v))
