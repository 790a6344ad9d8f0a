/*
 * Handles the download dialog's cancel button by dismissing the clicked dialog.
 */
package com.calmevan.ui.about

import android.content.DialogInterface

/**
 * @详细: 点击取消下载的事件
 */

object CancelClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
