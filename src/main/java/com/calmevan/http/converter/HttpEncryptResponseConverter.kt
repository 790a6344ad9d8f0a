/*
 * Reverses the encrypted request format: it reads the body text, takes the "data" string, decrypts
 * it with AesStringCodec and parses the result into returnType with Gson.
 */
package com.calmevan.http.converter

import converter.Converter2
import com.calmevan.base.gSon
import com.calmevan.util.cache.AesStringCodec
import okhttp3.ResponseBody
import org.json.JSONObject
import java.lang.reflect.Type

class HttpEncryptResponseConverter : Converter2<ResponseBody?, Any> {
    override fun convert(value: ResponseBody?, returnType: Type): Any {
        // A blank body, a blank "data" field, or an exception during decryption or parsing each
        // falls back to returnType's no-argument constructor.
        try {
            val json = value?.string()
            if (json.isNullOrBlank()) {
                return (returnType as Class<*>).newInstance()
            }
            val d = JSONObject(json).optString("data")
            if (d.isNullOrBlank()) {
                return (returnType as Class<*>).newInstance()
            }
            val reJson = AesStringCodec.decrypt(d, "")
            return gSon.fromJson(reJson, returnType)
        } catch (e: Exception) {
            return (returnType as Class<*>).newInstance()
        }
    }
}
