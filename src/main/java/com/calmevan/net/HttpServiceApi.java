/*
 * Retrofit service interface that RetrofitUtils.getServiceApi turns into a shared proxy.
 */
package com.calmevan.net;

public interface HttpServiceApi {
}
