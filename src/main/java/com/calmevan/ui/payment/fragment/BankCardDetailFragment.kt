/*
 * Shows the details of one bank card passed in the fragment arguments, and lets the user call a
 * service line or unbind the card. onViewCreated reads the BankBean, fills the views and wires
 * both buttons. A delete click goes through DeleteClickListener to deleteBank, which sends the
 * "DelRealBank" request. On success, a dialog is shown on the UI thread, and confirming it pops
 * back to SelectCardFragment. On failure, the message goes to parentView's error alert.
 */
package com.calmevan.ui.payment.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.http.HttpMethod
import com.calmevan.R
import com.calmevan.bean.payment.BankBean
import com.calmevan.bean.payment.DeleteBankRequestBean
import com.calmevan.bean.payment.DeleteBankResponseBean
import com.calmevan.http.httpGet
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.user.UserInfo
import com.calmevan.user.UserSession
import com.calmevan.util.ext.loadImageUrl
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_payment_bank_detail.*

class BankCardDetailFragment : BasePaymentFragment() {

    // Set from the arguments in onViewCreated; while it is null, every detail text falls back to
    // an empty string.
    var bankBean :BankBean? = null
    // Read when the call is placed, not when the listener is created, so it holds whatever
    // onViewCreated last assigned.
    var servicePhone:String = ""

    companion object {
        const val BANK_KEY = "bank"
    }

    // Read once when the fragment object is created; if it is null, the delete request sends an
    // empty user_id.
    val userInfo: UserInfo? = UserSession.getOrCreateInstance().getUserInfo()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_bank_detail, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before the view setup below, because every field and listener reads
        // bankBean.
        arguments?.let { bankBean = it.getSerializable(BANK_KEY) as BankBean }
        bankDetail_toolbar.setTitle("卡片详情")
        bankDetail_toolbar.setOnBackClickListener { parentView?.hideChannels() }
        image_bank.loadImageUrl(bankBean?.Img ?: "")
        text_bankName.text = bankBean?.BankName ?: ""
        text_bankNo.text = bankBean?.BankCard ?: ""
        text_bankContent.text = bankBean?.BankContent ?: ""
        text_bankDetail.text = bankBean?.BankDetail ?: ""
        text_deleteBank.setOnClickListener(DeleteClickListener(this))
        // Fall back to the default service hotline when the card has no telephone
        servicePhone = if (bankBean?.telephone.isNullOrBlank()) { "400-0000000" } else { bankBean?.telephone ?:""}
        // With no card telephone, the button shows this prefix followed directly by the fallback
        // number.
        btn_phone.text = "立即拨打客服" + servicePhone

        btn_phone.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // CALL_PHONE is requested on every click because ACTION_CALL dials directly; the
                // call starts only when the emitted Permission passes the granted check, otherwise
                // nothing happens.
                RxPermissions(activity!!)
                    .requestEach(Manifest.permission.CALL_PHONE)
                    .subscribe(object:Consumer<Permission>{
                        // requestEach emits one Permission per requested name, so accept runs once
                        // per click for CALL_PHONE.
                        override fun accept(t: Permission) {
                            if (t.granted)
                                startActivity(Intent(Intent.ACTION_CALL,Uri.parse("tel:$servicePhone")))
                        }
                    })
            }
        })
    }

    // As a nested class it can call the fragment's private deleteBank through the reference it
    // holds.
    class DeleteClickListener(private val fragment: BankCardDetailFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            val bankId = fragment.bankBean?.bankId
            // With no bankBean or no bankId, a click does nothing and sends no request.
            if (bankId != null) {
                fragment.deleteBank(bankId.toString()) { success, msg ->
                    if (success) {
                        // The dialog is posted to the UI thread whatever thread the result
                        // callback arrives on.
                        fragment.requireActivity().runOnUiThread {
                            CustomDialog().apply {
                                setTitleText("提示")
                                setMessage("解绑成功")
                                setPositiveText("确定")
                                setPositiveAction { fragment.popTo(SelectCardFragment::class.java, false)  }
                            }.showInActivity(fragment.activity)
                        }
                    } else {
                        // The server message is passed on unchanged and may be null.
                        fragment.parentView?.errorAlert(msg)
                    }
                }
            }
        }


    }

    // The result goes only to the callback, never as a return value; bankId arrives already
    // converted to a string.
    private fun deleteBank(bankId: String, callback: (Boolean, String?) -> Unit) {
        httpGet<DeleteBankResponseBean> {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = DeleteBankRequestBean().apply {
                op = "DelRealBank"
                this.BankId = bankId
                this.user_id = userInfo?.getUserId() ?: ""
            }
            // The middle result argument is dropped, so only the success flag and the message
            // reach the caller.
            onResult { isSuccess, _, msg -> callback(isSuccess, msg) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
