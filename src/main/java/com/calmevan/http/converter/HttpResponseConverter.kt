/*
 * Parses the whole response text into returnType with Gson; on an exception it returns a new
 * instance from returnType's no-argument constructor.
 */
package com.calmevan.http.converter

import converter.Converter2
import com.calmevan.base.gSon
import okhttp3.ResponseBody
import java.lang.reflect.Type

class HttpResponseConverter : Converter2<ResponseBody?, Any> {
    override fun convert(value: ResponseBody?, returnType: Type): Any {
        return try {
            val json = value?.string() ?: ""
            gSon.fromJson(json, returnType)
        } catch (e: Exception) {
            (returnType as Class<*>).newInstance()
        }
    }
}
