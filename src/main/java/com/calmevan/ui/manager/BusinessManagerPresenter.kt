/*
 * Fetches a user's groups, or one group's members, over HTTP and hands the lists to the view. Both
 * loads follow the same steps. They show a loading state and build a GET RequestBuilder whose
 * body's op field names the query. They then wrap the call in a ConverterCall with the body's
 * encrypt mode, attach the shared success and error listeners, and enqueue it. Results arrive in
 * onResult, which hides the loading state before it shows data or an error.
 */
package com.calmevan.ui.manager

import app.http.ApiClient
import app.http.ConverterCall
import app.http.HttpMethod
import app.http.RequestBuilder
import com.calmevan.bean.manager.GetLeftMenuRequestBean
import com.calmevan.bean.manager.GetLeftMenuResponseBean
import com.calmevan.bean.manager.GetRightContentRequestBean
import com.calmevan.bean.manager.GetRightContentResponseBean
import com.calmevan.http.BaseRequest
import com.calmevan.http.httpGetErrorListener
import com.calmevan.http.httpGetSuccessListener
import com.calmevan.util.ext.aliveOrNull

class BusinessManagerPresenter(view: BusinessManagerContract.BusinessManagerView):BusinessManagerContract.Presenter {
    private


    /**
     * Kept nullable, so every callback reaches the view through safe calls.
     */
    val view: BusinessManagerContract.BusinessManagerView? = view.aliveOrNull()
    override fun loadRightContent(userId: String, groupId: String) {
        view?.showLoading("正在加载")
        val request = RequestBuilder<GetRightContentResponseBean>().apply {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = (GetRightContentRequestBean().apply {
                op = "user_Management"
                user_id = userId
                group_id = groupId
                // Requests a single page of up to 10000 rows, so the whole group comes back in one
                // request.
                pageIndex = "1"
                pageSize = "10000"
            })
            onResult{isOk,response,msg->
                view?.hideLoading()
                // On success with a body, the list is shown, and a null list becomes empty.
                // Otherwise a non-blank message is shown as an alert. A failure with a blank
                // message only hides the loading state.
                when {
                    isOk&&response!=null -> {
                        val list = response.list?:ArrayList()
                        view?.showRightContent(list)
                    }
                    !msg.isNullOrBlank()-> {
                        view?.errorAlert(msg)
                    }
                }
            }
        }
        // The encrypt flag is taken from the body when it is a BaseRequest. Otherwise MODE_PLAIN is
        // passed to ConverterCall.
        val encrypt = (request.body as? BaseRequest)?.getEncrypt() ?: ConverterCall.MODE_PLAIN
        // The call is created from the finished builder, so the url, method and body must be set
        // above first.
        val call = ApiClient.getInstance().createCall(request)
        val converterCall = ConverterCall<GetRightContentResponseBean>(GetRightContentResponseBean::class.java, call, encrypt)
        // The listeners are set before enqueueRequest, so they are in place before the request is
        // sent.
        request.onSuccess = request.httpGetSuccessListener()
        request.onError = request.httpGetErrorListener()
        ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
        request.enqueueRequest(converterCall)
    }

    override fun loadLeftMenu(userId: String) {
        view?.showLoading("正在加载")
        val request = RequestBuilder<GetLeftMenuResponseBean>().apply {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = (GetLeftMenuRequestBean().apply {
                op = "user_Groups"
                user_id = userId
            })
            onResult{isOk,response,msg->
                view?.hideLoading()
                when {
                    isOk&&response!=null -> {
                        val list = response.list?:ArrayList()
                        view?.showLeftMenu(list)
                    }
                    !msg.isNullOrBlank()-> {
                        view?.errorAlert(msg)
                    }
                }
            }
        }
        // The same encrypt rule as in loadRightContent applies here.
        val encrypt = (request.body as? BaseRequest)?.getEncrypt() ?: ConverterCall.MODE_PLAIN
        val call = ApiClient.getInstance().createCall(request)
        val converterCall = ConverterCall<GetLeftMenuResponseBean>(GetLeftMenuResponseBean::class.java, call, encrypt)
        request.onSuccess = request.httpGetSuccessListener()
        request.onError = request.httpGetErrorListener()
        ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
        request.enqueueRequest(converterCall)
    }
}
