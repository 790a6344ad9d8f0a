/*
 * Wraps a Call that yields a raw ResponseBody and exposes it as Call<T>, converting each
 * successful body into responseType. The converter is looked up from the shared ApiClient's
 * Retrofit at response time and chosen by encryptMode, so ApiClient.retrofit must be set before
 * any response arrives. Both enqueue and execute swap delegate for a clone before running, so
 * cancel, isExecuted, isCanceled and request refer to the most recent run.
 */
package app.http

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConverterCall<T>(type: Type, call: Call<ResponseBody>, encryptMode: Int) : Call<T> {

    companion object {
        /**
         * Any encryptMode other than MODE_ENCRYPTED, not only MODE_PLAIN, selects
         * responseConverter.
         */
        const val MODE_PLAIN = 0
        const val MODE_ENCRYPTED = 1
    }

    var encryptMode: Int = encryptMode; // xác định response nhận về có mã hoá hay không

    var responseType: Type = type

    var delegate: Call<ResponseBody> = call

    override fun cancel() {
        this.delegate.cancel()
    }

    override fun enqueue(callback: Callback<T>) {
        // A clone runs, not the spent delegate, so the same ConverterCall can be enqueued or executed
        // repeatedly; the clone becomes delegate so that cancel() reaches the running call.
        this.delegate = this.delegate.clone()
        this.delegate.enqueue(object: Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>?, error: Throwable?){
                // A null error is replaced with a generic Throwable, so the callback always
                // receives a non-null error together with this wrapper instead of the inner call.
                callback.onFailure(this@ConverterCall, if(error != null) error else Throwable("onFailure is Error"))
            }

            override fun onResponse(call: Call<ResponseBody>?, r: Response<ResponseBody>) {
                val c = if(this@ConverterCall.encryptMode != MODE_ENCRYPTED)
                    ApiClient.getInstance().retrofit.converterFactory().responseConverter()
                else
                    ApiClient.getInstance().retrofit.converterFactory().encryptedResponseConverter();
                var response: Response<T>
                // Only 2xx responses pass through the converter. Other statuses keep their code
                // and raw error body.
                if(r.isSuccessful){
                    // For example, a 200 reply has its body converted to responseType, while
                    // r.raw() keeps the original status and headers. The cast to T is unchecked.
                    response = Response.success(
                            c.convert(r.body(), responseType) as T,
                            r.raw()
                    );
                }else{
                    response = Response.error(r.code(), r.errorBody()!!);
                }
                callback.onResponse(this@ConverterCall, response);
            }
        })
    }

    /**
     * After a run, this reflects the clone that ran, not the call originally passed in.
     */
    override fun isExecuted(): Boolean {
        return this.delegate.isExecuted
    }

    override fun request(): Request {
        return this.delegate.request()
    }

    override fun isCanceled(): Boolean {
        return this.delegate.isCanceled
    }

    @Throws(IOException::class)
    override fun execute(): Response<T> {
        // Blocks the calling thread, and conversion also happens on that thread.
        this.delegate = this.delegate.clone()
        val r = this.delegate.execute();
        val c = if(this@ConverterCall.encryptMode != MODE_ENCRYPTED)
            ApiClient.getInstance().retrofit.converterFactory().responseConverter()
        else
            ApiClient.getInstance().retrofit.converterFactory().encryptedResponseConverter();
        var response: Response<T>
        if(r.isSuccessful){
            response = Response.success(
                    c.convert(r.body(), responseType) as T,
                    r.raw()
            );
        }else{
            response = Response.error(r.code(), r.errorBody()!!);
        }
        return response;
    }


    /**
     * Returns a new wrapper over a fresh clone with the same responseType and encryptMode.
     */
    public override fun clone(): ConverterCall<T> {
        return ConverterCall(this.responseType, this.delegate.clone(), this.encryptMode);
    }
}
