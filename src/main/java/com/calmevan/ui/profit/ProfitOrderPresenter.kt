/*
 * Loads one user's profit orders for a time range and profit type and passes them to the view.
 * loadProfitOrders builds a GET request bean and takes the encryption mode from it. It then wraps
 * the created call in a ConverterCall for GetProfitOrderResponseBean and enqueues it. The onResult
 * callback hides the loader, then shows either the list or the error message.
 */
package com.calmevan.ui.profit

import app.http.ApiClient
import app.http.ConverterCall
import app.http.HttpMethod
import app.http.RequestBuilder
import com.calmevan.bean.profit.GetProfitOrderRequestBean
import com.calmevan.bean.profit.GetProfitOrderResponseBean
import com.calmevan.http.BaseRequest
import com.calmevan.http.httpGetErrorListener
import com.calmevan.http.httpGetSuccessListener
import com.calmevan.util.ext.aliveOrNull

/**
 * 分润详情
 */
class ProfitOrderPresenter(view: ProfitDetailContract.ProfitDetailView) : ProfitDetailContract.ProfitDetailPresenter {

    /**
     * Holds what aliveOrNull returns; every view call uses ?. so a null here silently skips
     * loading, results and errors.
     */
    private val view: ProfitDetailContract.ProfitDetailView? = view.aliveOrNull()

    override fun loadProfitOrders(
        userId: String, startTime: String, endTime: String, type: ProfitType?, op: String
    ) {
        // A null type returns before any loading indicator or request.
        type ?: return
        view?.showLoading("正在加载")
        val requestBuilder = RequestBuilder<GetProfitOrderResponseBean>().apply {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = GetProfitOrderRequestBean().apply {
                this.op = op
                user_id = userId
                starTime = startTime
                this.endTime = endTime
                categroty = type.getCategory()
                // All orders are asked for as a single page of up to 10000 entries; no further
                // pages are fetched.
                pageIndex = "1"
                pageSize = "10000"
            }
            onResult = { isSuccess, response, message ->
                view?.hideLoading()
                when {
                    // Success without a body falls to the message branch; if that message is blank
                    // too, only the loader is hidden.
                    isSuccess && response != null -> {
                        val list = response.list ?: arrayListOf()

                        list.forEach { bean ->
                            when (type) {
                                ProfitType.TYPE_PERSONAL -> bean.title = type.getTitle()
                                ProfitType.TYPE_TEAM -> bean.title = type.getTitle()
                            }
                        }
                        // A missing total is sent as "0" and a missing list as an empty list.
                        view?.showProfitOrders(type, response.amountCount ?: "0", list)
                    }
                    !message.isNullOrBlank() -> {
                        view?.errorAlert(message)
                    }
                }
            }
        }
        // Stays 0 unless the body is a BaseRequest, whose getEncrypt result is then passed to
        // ConverterCall.
        var encryptMode: Int = 0
        if (requestBuilder.body is BaseRequest) {
            encryptMode = (requestBuilder.body as BaseRequest).getEncrypt()
        }

        val call = ApiClient.getInstance().createCall(requestBuilder)
        val converterCall = ConverterCall<GetProfitOrderResponseBean>(
            GetProfitOrderResponseBean::class.java, call, encryptMode
        )
        requestBuilder.apply {
            onSuccess = httpGetSuccessListener()
            onError = httpGetErrorListener()
        }
        ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(
            ApiClient.getInstance().retrofit.baseUrl()
        )
        requestBuilder.enqueueRequest(converterCall)
    }
}
