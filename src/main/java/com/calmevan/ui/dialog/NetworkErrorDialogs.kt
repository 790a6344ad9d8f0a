/*
 * Builds a "network disconnected" dialog whose negative button offers reload until three reloads
 * have been counted, then offers close instead. The retry counter lives in this singleton, so
 * every dialog created here shares it, and choosing close resets it to zero.
 */
package com.calmevan.ui.dialog

object NetworkErrorDialogs {
    private var retryCount = 0
    fun resetRetryCount() {
        retryCount = 0
    }

    interface NetworkErrorListener {
        fun onRefresh()
        fun onClose()
        fun onSolution()
    }

    fun createDialog(listener: NetworkErrorListener): CustomDialog {
        val dialog = CustomDialog().apply {
            setTitleText("网络连接已断开")
            setMessage("您的设备可能未连接网络，请重新加载或查看解决方案")
            // The label is fixed when the dialog is built: counts 0, 1 and 2 give reload, and 3 or
            // more give close.
            val negativeLabel = if (retryCount < 3) "重新加载" else "关闭"
            setNegativeText(negativeLabel)
            setNegativeAction {
                dismiss()
                // Branches on the captured label, not on the count at click time.
                when (negativeLabel) {
                    "重新加载" -> {
                        retryCount++
                        listener.onRefresh()
                    }
                    "关闭" -> {
                        resetRetryCount()
                        listener.onClose()
                    }
                }
            }
            setPositiveText("解决方案")
            setPositiveAction {
                dismiss()
                listener.onSolution()
            }
        }
        return dialog
    }
}
