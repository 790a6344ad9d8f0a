package com.calmevan.http.converter

import converter.Converter2
import com.calmevan.base.gSon
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HttpRequestMapConverters : Converter2<Any?, Map<String, String>> {
    override fun convert(value: Any?, returnType: Type): Map<String, String> {
        val mapRequest = HashMap<String, String>()
        // Entries with null values are dropped, and every key must be a String or the cast throws.
        if (value is Map<*, *>) {
            value.entries.forEach {
                val v = it.value
                if (v != null) {
                    mapRequest[it.key as String] = v.toString()
                }
            }
        } else if (value != null) {
            // Non-map objects are turned into a map by a Gson round trip; read as strings, an Int stays "1", not "1.0".
            mapRequest.putAll(gSon.fromJson<HashMap<String, String>>(gSon.toJson(value), object : TypeToken<HashMap<String, String>>() {}.type))
        }
        return mapRequest
    }
}
