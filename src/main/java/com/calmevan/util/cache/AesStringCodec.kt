/*
 * Wraps AesCipher for text: encrypt goes UTF-8 bytes, then ciphertext, then Base64. decrypt
 * reverses this and returns "" when decryption yields null.
 */
package com.calmevan.util.cache

object AesStringCodec {

    fun encrypt(value: String, key: String): String {
        val rawData = value.toByteArray()
        val encrypted = AesCipher.encrypt(rawData, key)
        return Base64.encode(encrypted)
    }

    fun decrypt(value: String, key: String): String {
        val encData = Base64.decode(value)
        val decrypted = AesCipher.decrypt(encData, key)
        return decrypted?.let { String(it) } ?: ""
    }

}
