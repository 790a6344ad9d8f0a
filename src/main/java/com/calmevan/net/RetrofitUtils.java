/*
 * Lazily builds one shared Retrofit proxy of HttpServiceApi on an OkHttp client with five-second
 * timeouts, retry on connection failure, RxJava2 call adapting and Gson conversion.
 */
package com.calmevan.net;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    /**
     * Cached proxy; it is public and mutable, so setting it to null makes the next getServiceApi
     * call build a new one.
     */
    public static HttpServiceApi serviceApi;


    private static OkHttpClient getClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting, writing and reading each give up after five seconds.
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        //请求失败重试
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public static HttpServiceApi getServiceApi(){
        // Built on the first call only; later calls return the same proxy.
        if (null == serviceApi) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.parse("http://www.shop.example"))
                    .client(getClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            serviceApi = retrofit.create(HttpServiceApi.class);
        }
        return serviceApi;
    }
}
