/*
 * Shows a bank-card binding form and sends it as a form POST. onViewCreated copies the channel,
 * bank, URL and flag settings from the arguments into the string fields. It fills in the bank name
 * and prefills the phone, ID and name inputs from the session's UserInfo. When isEnable is "1" it
 * also reveals five extra input rows. The submit button hands off to SubmitClickListener, which
 * validates the inputs and then calls bindCard. bindCard reads the same flag to choose which
 * fields go into the form, posts the form to addUrl and reports the outcome through its callback.
 */
package com.calmevan.ui.payment.fragment

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.http.ApiClient
import app.http.ConverterCall
import app.http.HttpMethod
import app.http.RequestBuilder
import com.calmevan.R
import com.calmevan.http.BaseRequest
import com.calmevan.http.BaseResponse
import com.calmevan.http.httpGetSuccessListener
import com.calmevan.http.httpGetErrorListener
import com.calmevan.ui.widget.TitleToolbar
import com.calmevan.user.UserInfo
import com.calmevan.user.UserSession
import com.calmevan.util.ext.requireView

class BindCardFragment:BasePaymentFragment() {
    /**
     * This is read when the fragment is constructed, so constructing it throws if the session
     * holds no UserInfo.
     */
    val userInfo: UserInfo = UserSession.getOrCreateInstance().getUserInfo()!!
    var channelId:String = ""
    var money:String = ""
    var bankName:String = ""
    /**
     * Only the exact value "1" turns on the extended card form, for what is shown, what is
     * validated and what is sent; any other value, including the empty default, keeps just the
     * card number.
     */
    var isEnable:String = ""
    /**
     * This is the target of the bind request and comes only from the arguments, so an absent key
     * leaves it empty.
     */
    var addUrl:String = ""
    var msg:String = ""

    /**
     * These are the argument keys; each missing key leaves its field as the empty string passed as
     * the default in onViewCreated.
     */
    companion object {
        const val BUNDLE_CHANNELID = "channelId"
        const val BUNDLE_MONEY = "money"
        const val BUNDLE_ISENABLE = "is_enable"
        const val BUNDLE_ADDURL = "add_url"
        const val BUNDLE_MSG = "msg"
        const val BUNDLE_BANKNAME = "bankName"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_payment_confirm_bindcard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before any view is filled because every later step reads these fields; with no
        // arguments at all, every field stays empty.
        arguments?.let {
            channelId = it.getString(BUNDLE_CHANNELID, "")
            money = it.getString(BUNDLE_MONEY, "")
            isEnable = it.getString(BUNDLE_ISENABLE, "")
            addUrl = it.getString(BUNDLE_ADDURL, "")
            msg = it.getString(BUNDLE_MSG, "")
            bankName = it.getString(BUNDLE_BANKNAME, "")
        }
        requireView().findViewById<TitleToolbar>(R.id.bindCard_toolbar).setTitle("绑定银行卡")
        requireView().findViewById<TitleToolbar>(R.id.bindCard_toolbar).setOnBackClickListener {
            // Back calls the parent's hideChannels; if parentView is null it does nothing.
            parentView?.hideChannels()
        }
        requireView().findViewById<TextView>(R.id.text_bankName)?.text = bankName
        requireView().findViewById<CardView>(R.id.card_bankCard)?.visibility = View.VISIBLE
        if(isEnable =="1"){
            requireView().findViewById<ConstraintLayout>(R.id.constraint_cardName)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.constraint_cvv)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.constraint_endData)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.constraint_idCard)?.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.constraint_phone)?.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.text_bankInfo)?.text = msg
        requireView().findViewById<TextView>(R.id.text_bankInfo)?.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_submit)?.visibility = View.VISIBLE
        // edit_phone is prefilled from userName and edit_cardName from nickName, so bindCard sends
        // these values as user_name and nick_name unless the user edits them.
        requireView().findViewById<EditText>(R.id.edit_phone)?.setText(userInfo.userName)
        requireView().findViewById<EditText>(R.id.edit_idCard)?.setText(userInfo.idCard)
        requireView().findViewById<EditText>(R.id.edit_cardName)?.setText(userInfo.nickName)
        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener(SubmitClickListener(this))
    }

    /**
     * Collects the inputs and posts them asynchronously. The callback receives true with a fixed
     * success message, or false with the server's description, or an empty string when that
     * description is null. The loading indicator is hidden before the callback runs on either
     * path.
     */
    internal fun bindCard(callback: (success: Boolean, desc: String) -> Unit) {
        showLoading("加载中")
        // The card details go in the POST form, so they stay out of the URL and its logs.
        val form = hashMapOf("devPlat" to BaseRequest().devPlat, "user_id" to userInfo.getUserId().toString(),
                "BankName" to bankName, "BankCard" to requireView().findViewById<EditText>(R.id.edit_bankCard).text.toString())
        // This is the same gate used for the visible rows and for validation, so the extra keys
        // are sent only when their inputs were shown and checked.
        if(isEnable == "1"){
            form["nick_name"] = requireView().findViewById<EditText>(R.id.edit_cardName).text.toString()
            form["Cvv"] = requireView().findViewById<EditText>(R.id.edit_cvv).text.toString()
            form["EndData"] = requireView().findViewById<EditText>(R.id.edit_endData).text.toString()
            form["idCard"] = requireView().findViewById<EditText>(R.id.edit_idCard).text.toString()
            form["user_name"] = requireView().findViewById<EditText>(R.id.edit_phone).text.toString()
        }

        val requestBuilder = RequestBuilder<BaseResponse>().also {
            it.method = HttpMethod.FORMPOST
            it.url = addUrl
            it.body = form
            it.onResult = { succ, data: BaseResponse?, desc ->
                hideLoading()
                if (succ) {
                    callback(true, "绑定成功")
                } else {
                    callback(false, desc ?: "")
                }
            }
        }
        // The body set above is the HashMap form, so this picks ConverterCall.MODE_PLAIN; a
        // BaseRequest body would supply its own encryption mode.
        var encode = if (requestBuilder.body is BaseRequest) {
            (requestBuilder.body as BaseRequest).getEncrypt()
        } else ConverterCall.MODE_PLAIN
        val converterCall = ConverterCall<BaseResponse>(
            BaseResponse::class.java,
            ApiClient.getInstance().createCall(requestBuilder),
            encode
        )
        // Both listeners are attached before enqueueRequest so that the call's result can reach
        // them.
        requestBuilder.onSuccess = requestBuilder.httpGetSuccessListener()
        requestBuilder.onError = requestBuilder.httpGetErrorListener()

        //恢复cookie
        val domain = ApiClient.getInstance().retrofit.baseUrl()
        ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(domain)
        // This returns at once, and the result arrives later through onResult.
        requestBuilder.enqueueRequest(converterCall)
    }
}
