/*
 * Keeps one shared instance of each request and response converter, all created together when
 * ConverterHelper is first touched, and hands them out through accessors.
 * Retrofit.converterFactory() ignores its receiver and returns this same object, so
 * getConfig(retrofit) followed by getRequestConverter(config) yields the very instance every other
 * caller gets. The plain and encrypted request converters are reached only through a config
 * argument, and the map converter only through requestConverter().
 */
package app.http

import com.calmevan.http.converter.HttpEncryptRequestConverter
import com.calmevan.http.converter.HttpEncryptResponseConverter
import com.calmevan.http.converter.HttpRequestConverter
import com.calmevan.http.converter.HttpRequestMapConverters
import com.calmevan.http.converter.HttpResponseConverter
import retrofit2.Retrofit

/**
 * The converters of the app's Retrofit: GET and FORMPOST bodies become string maps, other bodies
 * plain or encrypted JSON, responses plain or encrypted JSON.
 */
object ConverterHelper {
    private val requestMap = HttpRequestMapConverters()
    private val request = HttpRequestConverter()
    private val encryptRequest = HttpEncryptRequestConverter()
    private val response = HttpResponseConverter()
    private val encryptResponse = HttpEncryptResponseConverter()

    fun getConfig(retrofit: Retrofit) = retrofit.converterFactory()

    fun getRequestConverter(config: ConverterHelper) = config.request

    fun getEncryptRequestConverter(config: ConverterHelper) = config.encryptRequest

    fun getResponseConverter(config: ConverterHelper) = config.response

    fun requestConverter() = requestMap

    fun responseConverter() = response

    fun encryptedResponseConverter() = encryptResponse
}

fun Retrofit.converterFactory() = ConverterHelper
