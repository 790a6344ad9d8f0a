/*
 * Builds a Retrofit Call for a RequestBuilder by choosing an ApiService endpoint from the
 * request's HttpMethod. The retrofit, okHttpClient and baseUrl properties use Delegates.notNull,
 * so retrofit must be assigned before createCall runs or reading it throws IllegalStateException.
 * One shared instance comes from getInstance, and its default headers are merged under each
 * request's own headers.
 */
package app.http

import kotlin.properties.Delegates
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit

class ApiClient private constructor() {

    /**
     * Read by createCall here and by ConverterCall when converting responses.
     */
    var retrofit: Retrofit by Delegates.notNull()

    var okHttpClient: OkHttpClient by Delegates.notNull()

    var baseUrl: String by Delegates.notNull()

    /**
     * Default headers for every call. createCall copies them, so per-request headers never change
     * this map.
     */
    var headers: HashMap<String, String> = HashMap<String, String>()

    companion object {
        private var instance: ApiClient? = null

        // Creates the instance on the first call and returns that same object afterwards.
        fun getInstance(): ApiClient {
            if (instance == null) {
                instance = ApiClient()
            }
            return instance!!
        }
    }

    fun <T> createCall(request: RequestBuilder<T>): Call<ResponseBody>{
        val api = this.retrofit.create(ApiService::class.java)
        val url = request.url
        val method = request.method
        val body = request.body
        // Request headers overwrite defaults with the same key; for example, a default Accept and
        // a request Accept send only the request's value.
        val headers = HashMap(this.headers)
        if(request.headers.isNotEmpty()){
            headers.putAll(request.headers)
        }
        var call: Call<ResponseBody>
        when(method){
            HttpMethod.GET ->{
                // For GET, body is turned into a string map by the request converter, and that map
                // becomes the query string.
                val convert = this.retrofit.converterFactory().requestConverter()
                val map = convert.convert(body, HashMap<String, String>().javaClass)
                println("HttpRequest = ${map}")
                call = api.get(url, map, headers)
            }
            HttpMethod.FORMPOST ->{
                // Same conversion as GET, but the map is sent as form fields in the POST body.
                val convert = this.retrofit.converterFactory().requestConverter()
                val map = convert.convert(body, HashMap<String, String>().javaClass)
                println("HttpRequest = ${map}")
                call = api.postForm(url, map, headers)
            }
            else ->{
                // Every other value (POST, PUT, DELETE, PATCH, MOVE, OPTIONS) is sent through post
                // with body passed unconverted.
                println("HttpRequest = ${body}")
                call = api.post(url, body, headers)
            }
        }
        return call
    }
}
