/*
 * Builds and sends HTTP requests, either through the ApiClient and ConverterCall pipeline with a
 * RequestBuilder or directly with Gson and an AjaxRequest, and reports each outcome through one
 * result callback. Every entry point is inline with a reified T, so T::class.java can reach
 * ConverterCall or Gson and the reply is decoded as T. In the RequestBuilder paths, a lambda
 * overload sets the HttpMethod and applies the caller's init. The call is then created with an
 * encrypt mode taken from the body, success and error handlers that funnel into onResult(success,
 * body, message) are installed, and the request is enqueued. The AjaxRequest paths serialize
 * fields with converterString and report through _responseGet(data, error). syncPost is the
 * blocking variant and returns the decoded body itself.
 */
package com.calmevan.http

import app.http.ApiClient
import app.http.ConverterCall
import app.http.HttpMethod
import app.http.RequestBuilder
import com.google.gson.Gson
import java.io.IOException
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Posts the form fields through AjaxRequest.doPost and decodes the reply with Gson. A blank reply
 * reports the empty-response message, a decode that yields null reports the conversion message,
 * and otherwise the object is passed with a null error.
 */
inline fun <reified T> httpFORMPostConnection(init: AjaxRequest<T>.() -> Unit) {
    var re = AjaxRequest<T>()

    var params: String

    val gson = Gson()
    // init must run before converterString so that the url and the fields the caller sets are what
    // gets serialized and posted.
    re.init()

    params = re.converterString()


    re.doPost(re.url, params, { result ->
        if (result.isBlank()) {
            re._responseGet(null, "服务器响应为空")

        } else {
            val resultBase = gson.fromJson<T>(result, T::class.java)
            if (resultBase != null) {
                re._responseGet(resultBase, null)
            } else {
                re._responseGet(null, "数据转换异常")
            }

        }
    })


}


inline fun <reified T> httpFormPost(init: RequestBuilder<T>.() -> Unit) {

    var request = RequestBuilder<T>().apply {
        method = HttpMethod.FORMPOST
        init()
    }
    httpFormPost(request)
}

inline fun <reified T> httpFormPost(request: RequestBuilder<T>) {
    // Only BaseRequest bodies carry an encrypt flag; any other body passes MODE_PLAIN to ConverterCall.
    val encrypt = request.body.let { if (it is BaseRequest) it.getEncrypt() else ConverterCall.MODE_PLAIN }
    val call = ApiClient.getInstance().createCall(request)
    val converterCall = ConverterCall<T>(T::class.java, call, encrypt)

    // A missing body fails with "response is null". A 200 reply passes status200() and the body
    // with a null message, so T must be a BaseResponse for that cast to hold. Any other code
    // passes its HTTP message. Example: a 200 reply whose status200() is false gives
    // onResult(false, body, null).
    request.onSuccess { response ->
        if (response?.body() == null) {
            request.onResult(false, null, "response is null")
            return@onSuccess
        }
        when {
            response.code() == 200 -> request.onResult(response.status200(), response.body(), null)
            else -> request.onResult(false, null, response.message())
        }
    }

    // Transport failures report false with the throwable's message, or a null message when the
    // throwable is null.
    request.onError {
        request.onResult(false, null, it?.message)
    }

    ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
    request.enqueueRequest(converterCall)
}


/**
 * Same flow as httpFORMPostConnection, but the url-encoded UTF-8 form is posted directly with
 * OkHttp. A non-successful HTTP status reports response.message().
 */
inline fun <reified T> httpFormPostOkHttp(init: AjaxRequest<T>.() -> Unit) {
    var re = AjaxRequest<T>()
    var params: String

    val gson = Gson()
    re.init()

    params = re.converterString()

    val mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8")
    val body = RequestBody.create(mediaType, params)   //requestBody这个需要我们自己构建
    val request = Request.Builder()
            .url(re.url)
            .post(body)
            .build()
    // A fresh OkHttpClient is built for every call, so the ApiClient client, its cookie jar and
    // its settings play no part here.
    val client = OkHttpClient()
    val call = client.newCall(request)

    // OkHttp runs these callbacks on its own dispatcher thread, not on the caller's thread.
    call.enqueue(object : Callback {
        override fun onFailure(call: okhttp3.Call, e: IOException) {

            re._responseGet(null, e.message)

        }

        override fun onResponse(call: okhttp3.Call, response: Response) {
            if (!response.isSuccessful) {
                re._responseGet(null, response.message())
            } else {
                // The body can be read only once; a null body becomes a null result and falls into
                // the blank branch.
                val result = response.body()?.string()

                if (result.isNullOrBlank()) {
                    re._responseGet(null, "response is null")
                } else {
                    val resultBase = gson.fromJson<T>(result, T::class.java)
                    re._responseGet(resultBase, null)
                }


            }
        }
    })

}


inline fun <reified T> httpGet(init: RequestBuilder<T>.() -> Unit) {
    var request = RequestBuilder<T>().apply {
        method = HttpMethod.GET
        init()
    }
    httpGet(request)
}

/**
 * Unlike httpFormPost, the handlers come from the shared listener extensions, so a 200 reply also
 * carries the server msg.
 */
inline fun <reified T> httpGet(request: RequestBuilder<T>) {
    val encrypt = request.body.let { if (it is BaseRequest) it.getEncrypt() else ConverterCall.MODE_PLAIN }
    val call = ApiClient.getInstance().createCall(request)
    val converterCall = ConverterCall<T>(T::class.java, call, encrypt)

    request.onSuccess = request.httpGetSuccessListener()
    request.onError = request.httpGetErrorListener()

    ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
    request.enqueueRequest(converterCall)
}

/**
 * Inline twin of httpFormPost for HttpMethod.POST; a 200 reply passes a null message rather than
 * the server msg.
 */
inline fun <reified T> httpPost(init: RequestBuilder<T>.() -> Unit) {
    var request = RequestBuilder<T>().apply {
        method = HttpMethod.POST
        init()
    }
    val encrypt = request.body.let { if (it is BaseRequest) it.getEncrypt() else ConverterCall.MODE_PLAIN }
    val call = ApiClient.getInstance().createCall(request)
    val converterCall = ConverterCall<T>(T::class.java, call, encrypt)

    request.onSuccess { response ->
        if (response?.body() == null) {
            request.onResult(false, null, "response is null")
            return@onSuccess
        }
        when {
            response.code() == 200 -> request.onResult(response.status200(), response.body(), null)
            else -> request.onResult(false, null, response.message())
        }
    }

    request.onError {

        request.onResult(false, null, it?.message)
    }

    ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
    request.enqueueRequest(converterCall)
}

/**
 * The GET reply handler: a missing body fails with "response is null", a 200 reply passes
 * status200() and the server msg (msg() gives "" when it is null), any other code its HTTP message.
 */
fun <T> RequestBuilder<T>.httpGetSuccessListener(): (retrofit2.Response<T>?) -> Unit = { response ->
    when {
        // The null check comes first, so the later branches can treat response and its body as
        // non-null.
        response?.body() == null -> onResult(false, null, "response is null")
        response.code() == 200 -> onResult(response.status200(), response.body(), response.msg())
        else -> onResult(false, null, response.message())
    }
}

/**
 * The GET error handler: it reports false with the throwable's message.
 */
fun <T> RequestBuilder<T>.httpGetErrorListener(): (Throwable?) -> Unit = { onResult(false, null, it?.message) }

/**
 * Precondition: the body must be a BaseResponse. Any other type, or a null body, makes the cast
 * throw.
 */
fun retrofit2.Response<*>.status200() = body().let { (it as BaseResponse).status200() }

fun retrofit2.Response<*>.msg() = body().let { (it as BaseResponse).msg ?: "" }

@Throws(IOException::class)
inline fun <reified T> syncPost(init: RequestBuilder<T>.() -> Unit): T {
    var request = RequestBuilder<T>().apply {
        method = HttpMethod.POST
        init()
    }
    val encrypt = request.body.let { if (it is BaseRequest) it.getEncrypt() else ConverterCall.MODE_PLAIN }
    val call = ApiClient.getInstance().createCall(request)
    val converterCall = ConverterCall<T>(T::class.java, call, encrypt)

    ApiClient.getInstance().okHttpClient.cookieJar().loadForRequest(ApiClient.getInstance().retrofit.baseUrl())
    return converterCall.execute().body()!!
}
