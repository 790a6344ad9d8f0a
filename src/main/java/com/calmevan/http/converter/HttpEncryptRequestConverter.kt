/*
 * Serializes a request object to JSON with the shared Gson instance, encrypts that text with
 * AesStringCodec and sends it as the string value of a single "data" field; null gives an empty
 * body.
 */
package com.calmevan.http.converter

import converter.Converter2
import com.calmevan.base.gSon
import com.calmevan.util.cache.AesStringCodec
import okhttp3.MediaType
import okhttp3.RequestBody
import java.lang.reflect.Type

class HttpEncryptRequestConverter : Converter2<Any?, RequestBody> {
    override fun convert(value: Any?, returnType: Type): RequestBody {
        val mediaType = MediaType.parse("application/json;charset=UTF-8")
        return if (value == null) {
            RequestBody.create(mediaType, "")
        } else {
            val json = gSon.toJson(value)
            RequestBody.create(
                mediaType,
                "{\"data\":\"" + AesStringCodec.encrypt(json, "") + "\"}"
            )
        }
    }
}
