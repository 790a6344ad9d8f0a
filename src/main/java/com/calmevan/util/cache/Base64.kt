/*
 * Wraps the platform Base64 with NO_WRAP; a null array encodes to an empty string.
 */
package com.calmevan.util.cache

/**
 * Base64 without line breaks, for the encrypted preference values.
 */
object Base64 {
    fun encode(data: ByteArray?): String = android.util.Base64.encodeToString(data ?: ByteArray(0), android.util.Base64.NO_WRAP)

    /**
     * Input that is not valid Base64 throws IllegalArgumentException.
     */
    fun decode(text: String): ByteArray = android.util.Base64.decode(text, android.util.Base64.NO_WRAP)
}
