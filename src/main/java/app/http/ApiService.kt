/*
 * Declares the Retrofit endpoints that ApiClient.createCall uses. Each takes its URL per call
 * through @Url, so no path is fixed here. Each returns the raw ResponseBody, which ConverterCall
 * then converts.
 */
package app.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {

    @POST
    fun post(@Url url: String, @Body body: Any? = null, @HeaderMap headers: Map<String, String> = HashMap()): Call<ResponseBody>

    /**
     * The fields map is encoded as an application/x-www-form-urlencoded request body.
     */
    @FormUrlEncoded
    @POST
    fun postForm(@Url url: String, @FieldMap fields: Map<String, String>? = null, @HeaderMap headers: Map<String, String> = HashMap()): Call<ResponseBody>

    /**
     * The params entries are appended to url as query parameters.
     */
    @GET
    fun get(@Url url: String, @QueryMap params: Map<String, String> = HashMap(), @HeaderMap headers: Map<String, String> = HashMap()): Call<ResponseBody>

}
