/*
 * Holds a button's title, text color and an optional, replaceable click callback.
 */
package com.calmevan.ui.dialog

import android.support.annotation.ColorInt

data class DialogButton(val title: String, @ColorInt val textColor: Int, var onClick: (() -> Unit)?)
