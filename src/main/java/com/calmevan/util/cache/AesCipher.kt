/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS7Padding from the Bouncy Castle ("BC")
 * provider. The key string's UTF-8 bytes serve as the AES key, and their first 16 bytes serve as
 * the IV. Any exception is printed and turns into a null result.
 */
package com.calmevan.util.cache

import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES 加密工具类
 *
 **/
object AesCipher {

    fun encrypt(value: ByteArray?, key: String): ByteArray? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC")

            val k = key.toByteArray(StandardCharsets.UTF_8)
            val keySpec = SecretKeySpec(k, "AES")

            // A key under 16 bytes makes copyOfRange throw, which gives null. The key length must
            // also be one AES accepts (16, 24 or 32 bytes).
            val keyBytes = k.copyOfRange(0, 16)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(keyBytes))
            return cipher.doFinal(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun decrypt(value: ByteArray?, key: String): ByteArray? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC")

            val k = key.toByteArray(StandardCharsets.UTF_8)
            val keySpec = SecretKeySpec(k, "AES")

            val keyBytes = k.copyOfRange(0, 16)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(keyBytes))
            return cipher.doFinal(value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

}
