/*
 * Function object for the logout dialog's cancel action. It keeps the dialog texts and callbacks,
 * but invoking it changes nothing.
 */
package com.calmevan.ui.home.fragment

import com.calmevan.ui.dialog.CustomDialog

class LogoutCancelCallback(
    private val dialog: CustomDialog,
    private val title: String,
    private val message: String,
    private val negativeText: String,
    private val positiveText: String,
    private val callbacks: LogoutDialogCallbacks
) : (() -> Unit) {
    override operator fun invoke() {
        // 取消时不做处理
    }
}
