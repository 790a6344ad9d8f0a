package com.calmevan.http.converter

import converter.Converter2
import com.calmevan.base.gSon
import java.lang.reflect.Type

class HttpRequestMapConverters : Converter2<Any?, Map<String, String>> {
    override fun convert(value: Any?, returnType: Type): Map<String, String> {
        val mapRequest = HashMap<String, String>()
        // Entries with null values are dropped, and every key must be a String or the cast throws.
        if (value is Map<*, *>) {
            (value as Map<*, *>).entries.forEach {
                val v = it.value
                if (v != null) {
                    mapRequest[it.key as String] = v.toString()
                }
            }
        } else if (value != null) {
            // Non-map objects are turned into a map by a Gson round trip.
            mapRequest.putAll(gSon.fromJson(gSon.toJson(value), HashMap<String,String>()::class.java))
        }
        return mapRequest
    }
}
