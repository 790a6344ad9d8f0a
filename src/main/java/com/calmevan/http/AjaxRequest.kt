/*
 * Builds a form-style POST body from a request object and sends it on a background thread, handing
 * the raw response text to a callback. converterString turns body into key=value pairs joined by
 * &, which can then be passed as params to doPost. responseGet only stores a typed callback in
 * _responseGet.
 */
package com.calmevan.http

import com.calmevan.base.gSon
import com.calmevan.util.ext.logMessage
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlin.properties.Delegates
import org.jetbrains.anko.doAsync

/**
 * 网络请求
 */
class AjaxRequest<T> {
    /**
     * Must be assigned before it is read, since Delegates.notNull throws on an early read.
     */
    var url: String by Delegates.notNull()

    var body: Any? = null

    var _responseGet: (t: T?, msg: String?) -> Unit = { _: T?, _: String? -> }

    /**
     * Serializes body to JSON, reads that JSON back as a map and joins entries as key=value with &
     * between them; for example op=a and devPlat=ANDROID give op=a&devPlat=ANDROID, in the map's
     * iteration order. Returns an empty string when body is null.
     */
    fun converterString(): String {
        if (body == null) return ""
        val data = gSon.toJson(body)
        logMessage("OkHttp: request = $data")
        val params = StringBuilder()
        val map = gSon.fromJson<HashMap<String, String>>(data, HashMap::class.java)
        var index = 0
        map.forEach {
            params.append("${it.key}=${it.value}")
            // The index counter keeps an & from following the last pair.
            if (index != map.entries.size - 1) {
                params.append("&")
            }
            index++
        }
        return params.trim().toString()
    }

    /**
     * Runs inside doAsync, so result is called off the caller's thread, with the UTF-8 response
     * body or an empty string when any exception is thrown.
     */
    fun doPost(url: String, params: String, result : (r : String) -> Unit) {
        doAsync {
            var httpUrl: HttpURLConnection? = null
            try {
                httpUrl = URL(url).openConnection() as HttpURLConnection
                httpUrl.requestMethod = "POST"
                httpUrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                httpUrl.doOutput = true //发送POST请求必须设置允许输出
                httpUrl.doInput = true//发送POST请求必须设置允许获取输入
                httpUrl.readTimeout = 60000
                httpUrl.connectTimeout = 60000
                httpUrl.useCaches = false
                httpUrl.connect()
                // The writer is flushed and closed before the input stream is read, so the whole
                // body is sent first.
                val out = OutputStreamWriter(httpUrl.outputStream, "UTF-8")
                out.write(params)
                out.flush()
                out.close()
                val body = httpUrl.inputStream.readBytes().toString(Charset.forName("UTF-8"))
                result(body)
            } catch (e: Exception) {
                result("")
            } finally {
                try {
                    httpUrl?.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Replaces any earlier callback.
     */
    fun responseGet(onRespGet: (t: T?, msg: String?) -> Unit) {
        _responseGet = onRespGet
    }
}
