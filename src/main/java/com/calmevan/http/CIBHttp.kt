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
 * Runs init, posts the converterString() body to re.url, and reports through _responseGet: a blank
 * reply gives "服务器响应为空" and a null parse gives "数据转换异常".
 */
inline fun <F, reified T> httpFORMPostConnection(init: AjaxRequest<F, T>.() -> Unit) {
    var url: String
    var re = AjaxRequest<F, T>()

    var rtn: String

    val gson = Gson()
    re.init()

    rtn = re.converterString()


    url = re.url

    re.doPost(url, rtn, { result ->
        if (result.isBlank()) {
            re._responseGet(null, "服务器响应为空")

        } else {
            // T::class.java is only available because T is reified in an inline function, so Gson
            // receives the real class at runtime.
            val resultBase = gson.fromJson<T>(result, T::class.java)
            if (resultBase != null) {
                re._responseGet(resultBase, null)
            } else {
                re._responseGet(null, "数据转换异常")
            }

        }
    })


}


inline fun <F, reified T> httpFormPost(init: RequestBuilder<F, T>.() -> Unit) {

    var request = RequestBuilder<F, T>().apply {
        method = HttpMethod.FORMPOST
        init()
    }
    // Only BaseRequest bodies carry an encrypt flag; any other body passes 0 to ConverterCall.
    val encrypt = request.body.let { if (it is BaseRequest) it.encrypt else 0 }
    val call = ApiClient.instance.createCall(request)
    val converterCall = ConverterCall<F, T>(T::class.java, call, encrypt)

    request.onSuccess2 { response ->
        if (response?.body() == null) {
            request.onResult(false, null, "response is null")
            return@onSuccess2
        }
        when {
            // A 200 reply still fails unless status200() holds. That cast needs T to extend
            // BaseResponse, or it throws ClassCastException.
            response.code() == 200 -> request.onResult(response.status200(), response.body(), null)
            else -> request.onResult(false, null, response.message())
        }
    }

    request.onError {
        request.onResult(false, null, it?.message)
    }

    ApiClient.instance.okHttpClient2.cookieJar().loadForRequest(ApiClient.instance.retrofit2.baseUrl())
    request.enqueueRequest(converterCall)
}


inline fun <F, reified T> httpFormPostOkHttp(init: AjaxRequest<F, T>.() -> Unit) {
    var url: String

    var re = AjaxRequest<F, T>()
    var rtn: String

    val gson = Gson()
    re.init()

    rtn = re.converterString()

    url = re.url

    val JSON = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8")
    val body = RequestBody.create(JSON, rtn)   //requestBody这个需要我们自己构建
    val request1 = Request.Builder()
            .url(url)
            .post(body)
            .build()
    // A fresh client per call bypasses ApiClient, so its cookie jar and base URL do not apply, and
    // url must be absolute or build() throws.
    val client = OkHttpClient()
    val call = client.newCall(request1)

    // OkHttp calls these on a background thread, so _responseGet does not run on the main thread.
    call.enqueue(object : Callback {
        override fun onFailure(call: okhttp3.Call, e: IOException) {

            re._responseGet(null, e.message)

        }

        override fun onResponse(call: okhttp3.Call, response: Response) {
            if (!response.isSuccessful) {
                re._responseGet(null, response.message())
            } else {
                // string() reads and closes the body and can be called only once.
                val result = response.body()?.string()

                if (result.isNullOrBlank()) {
                    re._responseGet(null, "response is null")
                } else {
                    // A null parse result is passed on with no error message here.
                    val resultBase = gson.fromJson<T>(result, T::class.java)
                    re._responseGet(resultBase, null)
                }


            }
        }
    })

}


inline fun <F, reified T> httpGet(init: RequestBuilder<F, T>.() -> Unit) {
    var request = RequestBuilder<F, T>().apply {
        method = HttpMethod.GET
        init()
    }
    val encrypt = request.body.let { if (it is BaseRequest) it.encrypt else 0 }
    val call = ApiClient.instance.createCall(request)
    val converterCall = ConverterCall<F, T>(T::class.java, call, encrypt)

    request.onSuccess2 { response ->
        if (response?.body() == null) {
            request.onResult(false, null, "response is null")
            return@onSuccess2
        }
        when {
            // Only httpGet passes the server msg on success. msg() gives "" when it is null.
            response.code() == 200 -> request.onResult(response.status200(), response.body(), response.msg())
            else -> request.onResult(false, null, response.message())
        }
    }

    request.onError {
        request.onResult(false, null, it?.message)
    }

    ApiClient.instance.okHttpClient2.cookieJar().loadForRequest(ApiClient.instance.retrofit2.baseUrl())
    request.enqueueRequest(converterCall)
}

inline fun <F, reified T> httpPost(init: RequestBuilder<F, T>.() -> Unit) {
    var request = RequestBuilder<F, T>().apply {
        method = HttpMethod.POST
        init()
    }
    val encrypt = request.body.let { if (it is BaseRequest) it.encrypt else 0 }
    val call = ApiClient.instance.createCall(request)
    val converterCall = ConverterCall<F, T>(T::class.java, call, encrypt)

    request.onSuccess2 { response ->
        if (response?.body() == null) {
            request.onResult(false, null, "response is null")
            return@onSuccess2
        }
        when {
            response.code() == 200 -> request.onResult(response.status200(), response.body(), null)
            else -> request.onResult(false, null, response.message())
        }
    }

    request.onError {

        request.onResult(false, null, it?.message)
    }

    ApiClient.instance.okHttpClient2.cookieJar().loadForRequest(ApiClient.instance.retrofit2.baseUrl())
    request.enqueueRequest(converterCall)
}

/**
 * Any body that is not a BaseResponse, including null, throws here.
 */
fun retrofit2.Response<*>.status200() = body().let { (it as BaseResponse).status200() }

fun retrofit2.Response<*>.msg() = body().let { (it as BaseResponse).msg ?: "" }

@Throws(IOException::class)
inline fun <F, reified T> syncPost(init: RequestBuilder<F, T>.() -> Unit): T {
    var request = RequestBuilder<F, T>().apply {
        method = HttpMethod.POST
        init()
    }
    val encrypt = request.body.let { if (it is BaseRequest) it.encrypt else 0 }
    val call = ApiClient.instance.createCall(request)
    val converterCall = ConverterCall<F, T>(T::class.java, call, encrypt)

    ApiClient.instance.okHttpClient2.cookieJar().loadForRequest(ApiClient.instance.retrofit2.baseUrl())
    return converterCall.execute().body()!!
}
