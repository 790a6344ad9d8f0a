/*
 * Encodes a bitmap into an in-memory byte array. For example, a quality of 150 is sent as 100 and
 * -5 as 0.
 */
package com.calmevan.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Encodes a bitmap; quality is held to Bitmap.compress's 0..100, and a null format means JPEG.
 */
object ImageCompressor {
    fun compressBitmap(bitmap: Bitmap, quality: Int, format: Bitmap.CompressFormat?): ByteArray? {
        val out = ByteArrayOutputStream()
        return if (bitmap.compress(format ?: Bitmap.CompressFormat.JPEG, quality.coerceIn(0, 100), out)) out.toByteArray() else null
    }
}

/**
 * Encodes at full quality; a failed encode gives an empty array rather than null.
 */
fun bitmapToBytes(bitmap: Bitmap, format: Bitmap.CompressFormat): ByteArray =
    ImageCompressor.compressBitmap(bitmap, 100, format) ?: ByteArray(0)
