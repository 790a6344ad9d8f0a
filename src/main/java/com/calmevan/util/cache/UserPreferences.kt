/*
 * Singleton over the private "user_info" preferences file, opened from the application instance,
 * with typed getters and setters that commit synchronously. Strings and objects can be stored
 * encrypted instead: they pass through AesStringCodec under a fixed key built from keyPrefix, and
 * objects go through gSon JSON first. Encrypted reads return "" or null rather than throwing when
 * the stored text is blank or cannot be decrypted.
 */
package com.calmevan.util.cache

import android.content.Context
import android.content.SharedPreferences

import com.calmevan.base.MGMainApplication
import com.calmevan.base.gSon

class UserPreferences private constructor() {
    private val prefs: SharedPreferences
    /**
     * One editor serves the whole lifetime, and every put, remove or clear commits immediately,
     * blocking until the write ends.
     */
    private val editor: SharedPreferences.Editor
    private val keyPrefix = "93789008"


    init {
        prefs = MGMainApplication.instance.getSharedPreferences("user_info", Context.MODE_PRIVATE)
        editor = prefs.edit()
    }

    companion object UserPreferencesFactory {
        private var instance: UserPreferences? = null

        @Synchronized
        fun getInstance(): UserPreferences {
            if (instance == null) {
                instance = UserPreferences()
            }
            return (instance ?: throw NullPointerException())
        }
    }


    fun putString(key: String, value: String) {
        editor.putString(key, value)
        editor.commit()
    }

    fun remove(key: String) {
        editor.remove(key)
        editor.commit()
    }

    fun clear() {
        editor.clear()
        editor.commit()
    }

    fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun putInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.commit()
    }

    fun getInt(key: String): Int {
        return prefs.getInt(key, 0)
    }

    fun getBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun putLong(key: String, value: Long) {
        editor.putLong(key, value)
        editor.commit()
    }

    fun putFloat(key: String, value: Float) {
        editor.putFloat(key, value)
        editor.commit()
    }

    fun getDecryptedString(key: String, defaultValue: String = ""): String {
        var result = ""
        val str = getInstance().getRawString(key, defaultValue) ?: ""
        // Blank stored text returns "" without decrypting, so defaultValue only matters when it is
        // non-blank, and then it is decrypted like ciphertext.
        if (str.isNullOrBlank()) {
            return result
        }
        decrypt(str)?.let { result = it }
        return result
    }

    fun putEncryptedString(key: String, value: String) {
        // Blank values are stored unencrypted, and reading them back gives "".
        if (value.isNullOrBlank()) {
            getInstance().putString(key, value)
            return
        }
        // If encryption fails, nothing is written and the old value stays.
        var result: String? = encrypt(value) ?: return
        result?.let { getInstance().putString(key, it) }
    }

    fun getRawString(key: String, defaultValue: String = ""): String? {
        return prefs.getString(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return prefs.getFloat(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    // 读取加密保存的 JSON，解密后用 Gson 转换为对象
    inline fun <reified T> getObject(key: String):T? {
        var result: T? = null
        val str = getInstance().getRawString(key,"") ?: ""
        // A missing key, blank text or failed decryption all give null. A fromJson mismatch is not
        // caught.
        val json = decrypt(str)  ?:return result
        if (json.isNullOrBlank()){
            return result
        } else{
            result =  gSon.fromJson(json, T::class.java)
        }
        return result
    }

    // 将对象转换为 JSON，加密后保存
    fun putObject(key: String, value:Any?) {
        // A null value leaves the stored entry in place rather than removing it.
        if (value == null) return
        val strValue: String = gSon.toJson(value)
        val str = encrypt(strValue) ?:return
        getInstance().putString(key, str)
    }
    /**
     * Must stay public because the public inline getObject calls it.
     */
    fun decrypt(value:String):String?{
        if(value.isNullOrBlank()){
            return null
        }
        var result:String? = null
        try{
             // Exceptions are swallowed, leaving null. A failed decryption inside AesStringCodec
             // comes back as "", not null.
             result = AesStringCodec.decrypt(value, "$keyPrefix${"eca147a6"}")
        }catch (e:Exception){}
        return result
    }

    private fun encrypt(value:String):String?{
        if(value.isNullOrBlank()){
            return null
        }
        var result:String? = null
        try{
             result = AesStringCodec.encrypt(value, "$keyPrefix${"eca147a6"}")
        }catch (e:Exception){}
        return result
    }
}
