/*
 * Drives the bank card screen: it loads the bank list, recognizes a card photo through a remote
 * OCR service, and binds a card to a user. Each action shows a loading indicator first, hides it
 * when the result arrives, then passes data or an error text to the view. List loading and binding
 * use the shared httpGet builder against one JSON endpoint, with the op field selecting the
 * operation. Recognition builds an AjaxRequest, turns it into a string with converterString and
 * posts that as a form body through OkHttp. ExocrCallback then sends the outcome back into the
 * request's responseGet handler.
 */
package com.calmevan.ui.bankinfo

import app.http.HttpMethod
import com.calmevan.bean.bankinfo.AddBankRequestBean
import com.calmevan.bean.bankinfo.AddBankResponseBean
import com.calmevan.bean.bankinfo.BankListRequestBean
import com.calmevan.bean.bankinfo.BankListResponseBean
import com.calmevan.bean.bankinfo.ExocrBankRequestBean
import com.calmevan.bean.bankinfo.ExocrBankResponseBean
import com.calmevan.http.AjaxRequest
import com.calmevan.http.httpGet
import com.calmevan.util.ext.aliveOrNull
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 用户银行卡信息 Presenter
 */
class BankInfoPresenter(view: BankInfoContract.BankInfoView) : BankInfoContract.BankInfoPresenter {

    // View 层的接口
    private val view = view.aliveOrNull()

    /**
     * 加载银行列表
     */
    override fun loadBankList() {
        view?.showLoading("正在加载")
        // GET 请求
        httpGet<BankListResponseBean> {
            url = "/json/json.aspx"
            body = BankListRequestBean().apply { op = "GetBanks" }
            // 设置响应结果
            onResult { success, response, msg ->
                view?.hideLoading()
                if (success && response != null) {
                    // A missing list becomes an empty list, so the view always receives a non-null
                    // list.
                    val list = response.list ?: ArrayList()
                    view?.showBankList(list)
                } else if (!msg.isNullOrBlank()) {
                    // A failure whose message is null or blank only hides the loading indicator.
                    view?.errorAlert(msg)
                }
            }
        }
    }

    /**
     * 银行卡图片识别
     */
    override fun recognizeBankCard(requestBean: ExocrBankRequestBean) {
        view?.showLoading("正在加载")
        val request = AjaxRequest<ExocrBankResponseBean>().apply {
            val gson = Gson()
            url = "https://api.exocr.com/ocr/v1/bank_card"
            body = requestBean
            // 设置监听
            responseGet { data, msg ->
                view?.hideLoading()
                // Null data comes from a network, HTTP status or parse failure, and then only the
                // loading indicator is hidden; any nonzero error_code asks the user to enter the
                // card by hand.
                if (data != null) {
                    if (data.error_code == 0) {
                        view?.onBankCardRecognized(data)
                    } else {
                        view?.showMessage("图片识别失败，请手动输入")
                    }
                }

            }

            // 得到请求数据
            val signString = converterString()

            // OkHttp 请求
            var okHttpClient = OkHttpClient()
            // The converted string is sent as form-urlencoded UTF-8 text to the url set above.
            val contentType = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8")
            val okRequest = Request.Builder()
                    .url(url)
                    .post(RequestBody.create(contentType, signString))
                    .build()

            // 回调
            okHttpClient.newCall(okRequest).enqueue(ExocrCallback(this, gson))
        }
    }

    /**
     * Turns the OkHttp outcome into one call of the request's _responseGet, with either a parsed
     * bean and a null message or null data and an error text.
     */
    class ExocrCallback(private val request: AjaxRequest<ExocrBankResponseBean>, private val gson: Gson) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            request._responseGet.invoke(null, e.message)
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                val data = response.body()?.string()
                // An empty or blank body is reported with the fixed text "response is null".
                if (data.isNullOrBlank()) {
                    request._responseGet.invoke(null, "response is null")
                } else {
                    // A body that is not the expected JSON counts as a failure too.
                    val responseResult = try {
                        gson.fromJson(data, ExocrBankResponseBean::class.java)
                    } catch (e: JsonParseException) {
                        request._responseGet.invoke(null, e.message)
                        // Returning here skips the success call below, so the handler is invoked
                        // exactly once.
                        return
                    }
                    request._responseGet.invoke(responseResult, null)
                }
            } else {
                // A non-2xx status passes the HTTP reason phrase as the message.
                request._responseGet.invoke(null, response.message())
            }
        }
    }

    /**
     * 绑定银行卡
     */
    override fun bindBankCard(cardNumber: String, bankAccount: String, accountName: String, bankName: String, userId: String) {
        view?.showLoading("正在加载")
        // 表单 POST 请求：卡号不放进 URL
        httpGet<AddBankResponseBean> {
            method = HttpMethod.FORMPOST
            url = "/json/json.aspx"
            val requestBean = AddBankRequestBean().apply {
                op = "AddBankCard"
                user_id = userId
                card_number = cardNumber
                bank_account = bankAccount
                bank_name = accountName
                this.bank = bankName
            }
            body = requestBean
            // 设置响应结果
            onResult { success, _, msg ->
                view?.hideLoading()
                // Only the success flag is checked; the response body is ignored and the view gets
                // back the same values passed in.
                if (success) {
                    view?.onBindCardSuccess(cardNumber, bankAccount, accountName, bankName)
                } else if (!msg.isNullOrBlank()) {
                    view?.errorAlert(msg)
                }
            }
        }
    }
}
