/*
 * Encodes text as a QR matrix and paints it into a bitmap pixel by pixel.
 */
package com.calmevan.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * QR codes drawn with zxing core.
 */
object QRCodeUtils {
    fun createQRCode(content: String?, width: Int, height: Int): Bitmap = createQrBitmap(content ?: "", width, height)!!

    fun createQrBitmap(content: String, width: Int, height: Int): Bitmap? {
        // A width or height of zero or less falls back to 200 pixels.
        val w = if (width > 0) width else 200
        val h = if (height > 0) height else 200
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1))
        // Pixels are filled row by row, so with w 200, index 401 is x 1, y 2.
        val pixels = IntArray(w * h) { if (matrix.get(it % w, it / w)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
