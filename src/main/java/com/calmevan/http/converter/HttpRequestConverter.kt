/*
 * Serializes a request object to plain JSON with the shared Gson instance; null gives an empty
 * body rather than the text null.
 */
package com.calmevan.http.converter

import converter.Converter2
import com.calmevan.base.gSon
import okhttp3.MediaType
import okhttp3.RequestBody
import java.lang.reflect.Type

class HttpRequestConverter : Converter2<Any?, RequestBody> {
    override fun convert(value: Any?, returnType: Type): RequestBody {
        val mediaType = MediaType.parse("application/json;charset=UTF-8")
        return if (value == null) {
            RequestBody.create(mediaType, "")
        } else {
            RequestBody.create(mediaType, gSon.toJson(value))
        }
    }
}
