/*
 * Backs a Kotlin delegated property with one key in the shared "default" preferences file. Every
 * get reads the file and every set writes it, with no caching in between. The runtime type of
 * defaultValue decides which typed getter is used.
 */
package com.calmevan.util.cache

import android.content.Context

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceDelegate<T : Any>(private val context: Context, private val key:String, private val defaultValue:T): ReadWriteProperty<Any, T> {
    private val prefs = DefaultPreferences.getInstance(context).getPrefs()

    override operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        return readValue(key,defaultValue)
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        writeValue(key,value)
    }
    private fun readValue(key: String, fallback: T): T{
        // Types other than Int, Long, Float, Boolean and String throw. A key stored with a
        // different type makes the typed getter throw ClassCastException.
        val sharedValue:Any? = when(fallback) {
            is Int->prefs.getInt(key,fallback)
            is Long->prefs.getLong(key,fallback)
            is Float->prefs.getFloat(key,fallback)
            is Boolean->prefs.getBoolean(key,fallback)
            is String->prefs.getString(key,fallback)
            else-> throw IllegalArgumentException("This is unknown type for getSharedPreference")
        }
        @Suppress("UNCHECKED_CAST")
        return sharedValue as T
    }

    private fun writeValue(key: String,value:T) {
        val edit = prefs.edit()
        // apply() updates memory at once but writes to disk asynchronously.
        when(value) {
            is Int->edit.putInt(key, value)
            is Long->edit.putLong(key, value)
            is Float->edit.putFloat(key, value)
            is Boolean->edit.putBoolean(key, value)
            is String->edit.putString(key, value)
            else->throw IllegalArgumentException("This is unknown type for putSharedPreference!!")
        }.apply()
    }
}
