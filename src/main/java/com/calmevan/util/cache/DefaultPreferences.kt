/*
 * Lazily builds one shared holder for the private "default" SharedPreferences file, which
 * PreferenceDelegate reads and writes through. The first context passed is the one used to open
 * it.
 */
package com.calmevan.util.cache

import android.content.Context
import android.content.SharedPreferences

class DefaultPreferences private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("default", Context.MODE_PRIVATE)

    fun getPrefs():SharedPreferences = prefs

    companion object DefaultPreferencesFactory {
        private var instance:DefaultPreferences? = null

        fun getInstance(context: Context): DefaultPreferences {
            if (instance == null) {
                instance = DefaultPreferences(context)
            }
            return (instance ?: throw NullPointerException())
        }
    }


}
