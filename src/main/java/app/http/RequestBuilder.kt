/*
 * Describes one request (url, method, body, extra headers) for ApiClient.createCall and holds the
 * callbacks fired when it completes. enqueueRequest calls onStart first. After a response it calls
 * onPreResponse, onSuccess and onComplete in that order. After a failure it calls onError and then
 * onComplete.
 */
package app.http

import kotlin.properties.Delegates
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * body is the request bean, T the converted response type.
 */
class RequestBuilder<T> {

    var body: Any? = null

    /**
     * Must be set before createCall reads it, or IllegalStateException is thrown.
     */
    var url: String by Delegates.notNull()

    /**
     * With the default POST, body is sent unconverted.
     */
    var method: HttpMethod = HttpMethod.POST

    /**
     * Merged over ApiClient's default headers and wins on the same key.
     */
    var headers: HashMap<String, String> = HashMap()

    var onResult: (Boolean, T?, String?) -> Unit = { _, _, _ -> }

    var onSuccess: (Response<T>?) -> Unit = {}

    var onError: (Throwable?) -> Unit = {}

    var onComplete: () -> Unit = {}

    var onStart: () -> Unit = {}

    var onPreResponse: () -> Unit = {}

    // Hàm gán callback dạng DSL
    fun onResult(block: (Boolean, T?, String?) -> Unit) {
        this.onResult = block
    }

    fun onSuccess(block: (Response<T>?) -> Unit) {
        this.onSuccess = block
    }

    fun onError(block: (Throwable?) -> Unit) {
        this.onError = block
    }

    fun onComplete(block: () -> Unit) {
        this.onComplete = block
    }

    fun enqueueRequest(converterCall: ConverterCall<T>){
        // Runs synchronously on the caller's thread before the call is queued.
        this.onStart.invoke();
        converterCall.enqueue(object: Callback<T>{ // Đã convert về T
            override fun onFailure(call: Call<T>?, error: Throwable?){
                this@RequestBuilder.onError.invoke(error);
                this@RequestBuilder.onComplete.invoke();
            }

            override fun onResponse(call: Call<T>?, r: Response<T>?) {
                this@RequestBuilder.onPreResponse.invoke()
                // Called for every HTTP response, including error statuses, so a handler must
                // check the response's isSuccessful itself.
                this@RequestBuilder.onSuccess.invoke(r);
                this@RequestBuilder.onComplete.invoke();
            }
        })
    }

}
