/*
 * Adapts ConverterHelper's converters to Retrofit: request objects become a RequestBody and
 * response bodies become the declared return type. Each anonymous converter captures the type and
 * the retrofit instance from the factory call, then delegates to a converter built from
 * ConverterHelper's config for that instance.
 */
package com.calmevan.http.converter

import app.http.ConverterCall
import app.http.ConverterHelper
import com.calmevan.http.BaseRequest
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Only a BaseRequest whose encrypt flag equals MODE_ENCRYPTED takes the encrypted path; any other value is sent
 * as plain JSON.
 */
class DefaultConverterFactory : Converter.Factory() {
    /**
     * This method never returns null, so Retrofit gives every request body type to this factory
     * before any factory registered after it.
     */
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>?,
        methodAnnotations: Array<Annotation>?,
        retrofit: Retrofit
    ): Converter<*, RequestBody> =
        object : Converter<Any, RequestBody> {
            // The config and the delegate are looked up again on each conversion, not cached.
            override fun convert(value: Any): RequestBody =
                if (value is BaseRequest && value.getEncrypt() == ConverterCall.MODE_ENCRYPTED) {
                    ConverterHelper.getEncryptRequestConverter(ConverterHelper.getConfig(retrofit))
                } else {
                    ConverterHelper.getRequestConverter(ConverterHelper.getConfig(retrofit))
                }.convert(value, type)
        }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>?,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> =
        object : Converter<ResponseBody, Any> {
            override fun convert(value: ResponseBody): Any {
                return ConverterHelper.getResponseConverter(ConverterHelper.getConfig(retrofit)).convert(value, type)
            }
        }
}
