/*
 * Declares a single no-argument click callback for dialog handlers.
 */
package com.calmevan.ui.dialog

interface DialogClickListener {
    fun onClick()
}
