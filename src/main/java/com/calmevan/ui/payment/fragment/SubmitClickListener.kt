/*
 * Validates the bind-card inputs on submit and, when they pass, calls BindCardFragment.bindCard.
 * It then shows either a confirmation dialog or the parent's error alert. The checks read the
 * fragment's isEnable flag, so they require exactly the inputs that bindCard will send.
 */
package com.calmevan.ui.payment.fragment

import android.view.View
import android.widget.EditText
import com.calmevan.R
import com.calmevan.ui.dialog.CustomDialog
import com.hjq.toast.ToastUtils
import com.calmevan.util.ext.requireView

internal class SubmitClickListener(private val fragment: BindCardFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.run {
            // Checks stop at the first blank input, so each click shows only one toast. return@run
            // leaves the run block, which ends onClick without sending anything, and input made
            // only of whitespace counts as blank.
            if (requireView().findViewById<EditText>(R.id.edit_bankCard).text.toString().isNullOrBlank()) {
                ToastUtils.show("银行卡不能为空")
                return@run
            }
            if(isEnable=="1"){
                if (requireView().findViewById<EditText>(R.id.edit_cardName).text.toString().isNullOrBlank()) {
                    ToastUtils.show("开户行不能为空")
                    return@run
                }
                if (requireView().findViewById<EditText>(R.id.edit_cvv).text.toString().isNullOrBlank()) {
                    ToastUtils.show("cvv不能为空")
                    return@run
                }
                if (requireView().findViewById<EditText>(R.id.edit_endData).text.toString().isNullOrBlank()) {
                    ToastUtils.show("有效期不能为空")
                    return@run
                }
                if (requireView().findViewById<EditText>(R.id.edit_idCard).text.toString().isNullOrBlank()) {
                    ToastUtils.show("身份证号不能为空")
                    return@run
                }
                if (requireView().findViewById<EditText>(R.id.edit_phone).text.toString().isNullOrBlank()) {
                    ToastUtils.show("手机号不能为空")
                    return@run
                }
            }

            fragment.bindCard { success, desc ->
                if (success) {
                    // The dialog is built and shown on the UI thread, whatever thread delivered
                    // the result.
                    fragment.requireActivity().runOnUiThread {
                        CustomDialog().also {
                            val titleString = "提示"
                            if (titleString.isNotEmpty()) {
                                it.setTitleText(titleString)
                            }

                            // On success desc is the fixed message from bindCard, so the message
                            // is always set here.
                            if (desc.isNotEmpty()) {
                                it.setMessage(desc)
                            }

                            it.setPositiveText("确定")
                            it.setPositiveAction {
                                // Confirming the dialog returns to SelectCardFragment through
                                // popTo.
                                fragment.popTo(
                                    SelectCardFragment::class.java,
                                    false
                                )
                            }
                            it.showInActivity(fragment.activity)
                        }
                    }
                } else {
                    // desc is empty here when the server gave no description.
                    fragment.parentView?.errorAlert(desc)
                }
            }
        }
    }
}
