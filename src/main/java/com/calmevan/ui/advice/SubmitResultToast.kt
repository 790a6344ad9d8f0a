/*
 * Turns the feedback submission's success flag into a thank-you or try-again-later toast.
 */
package com.calmevan.ui.advice

import com.hjq.toast.ToastUtils

object SubmitResultToast : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        ToastUtils.show(if (success) {
            "提交成功，感谢您的反馈"
        }else {
            "提交失败，请稍候再试"
        })
    }
}
