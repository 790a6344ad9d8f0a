/*
 * Stateless helpers for Android bitmaps: decoding and downscaling files, Base64 conversion,
 * packing into 1-bit monochrome bytes, rounding corners, and writing or downloading raw bytes.
 * loadScaledBitmap drives the main path. It sniffs the source format through detectFileFormat and
 * detectFormatFromHeader, re-decodes with the sample size halved each pass, and then uses
 * hasTransparentPixel to choose PNG or JPEG output. toPackedMonoBytes relies on concat and
 * intToBytes to build a buffer prefixed with width and height. The two save methods follow the
 * same steps: they act only when external storage is mounted, create parent directories, write the
 * file, then ask the media scanner to index it.
 */
package com.calmevan.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Environment
import android.util.Base64

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.math.floor
import kotlin.math.sqrt

import com.calmevan.util.ext.logException
import com.calmevan.util.ext.logMessage

object ImageUtils {

    /**
     * Joins the arrays end to end, in order, into one buffer sized to their total length; an empty
     * input gives an empty array.
     */
    private fun concat(arrays: Array<ByteArray>): ByteArray {
        // 计算结果数组的长度
        val totalLen = arrays.sumOf { it.size }
        // 创建结果数组
        val result = ByteArray(totalLen)
        // 逐个复制数组元素到结果数组
        var index = 0
        for (array in arrays) {
            for (element in array) {
                result[index] = element
                index++
            }
        }
        return result
    }


    /**
     * Reads the first 10 bytes of the file and classifies them; a file shorter than 10 bytes, or
     * any open or read error, yields null.
     */
    private fun detectFileFormat(path: String): Bitmap.CompressFormat? {
        val bytes = ByteArray(10)
        try {
            val fis = FileInputStream(path)
            val c = fis.read(bytes)
            fis.close()
            if (c != 10) return null
        } catch (e: java.lang.Exception) {
            return null
        }
        return detectFormatFromHeader(bytes)
    }


    /**
     * Packs one bit per pixel, most significant bit first, with 1 meaning dark; output is a 4-byte
     * big-endian width, a 4-byte height, then height rows of widthPadding / 8 bytes. Alpha is
     * ignored.
     */
    fun toPackedMonoBytes(bitmap: Bitmap): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        var widthPadding = width
        // Rounds the width up to a multiple of 8 so each row fills whole bytes, e.g. 13 gives 13 +
        // 8 - 5 = 16, two bytes per row; the padding bits stay 0, meaning light.
        if (width.mod(8) != 0) {
            widthPadding = width + 8 - width.mod(8)
        }
        //先生成8位图像
        val arrays = Array(height) { ByteArray(widthPadding / 8) }
        for (h in 0 until height) {
            val widthBits = IntArray(widthPadding)
            for (w in 0 until width) {
                // 灰度测试  根据平局值判断黑白亮度
                val pixel: Int = bitmap.getPixel(w, h)
                val red = Color.red(pixel)
                val grn = Color.green(pixel)
                val blu = Color.blue(pixel)
                //灰度转换 Gray = 红色通道像素值的0.299+绿色的0.587+蓝色的0.114
                val grey = 0.299 * red + 0.587 * grn + 0.114 * blu
                //低于阈值（0x7F）设置为黑色，否则为白色
                val white = grey >= 0x7F
                // Example: pixel (200, 100, 50) gives 59.8 + 58.7 + 5.7 = 124.2, below the
                // threshold, so it becomes bit 1.
                widthBits[w] = if (white) 0 else 1
            }
            // Each group of 8 pixels becomes one byte, with the leftmost pixel in bit 7.
            for (wi in 0 until widthPadding / 8) {
                arrays[h][wi] = (((widthBits[wi * 8 + 0] shl 7) and 0x80)
                        or ((widthBits[wi * 8 + 1] shl 6) and 0x40)
                        or ((widthBits[wi * 8 + 2] shl 5) and 0x20)
                        or ((widthBits[wi * 8 + 3] shl 4) and 0x10)
                        or ((widthBits[wi * 8 + 4] shl 3) and 0x08)
                        or ((widthBits[wi * 8 + 5] shl 2) and 0x04)
                        or ((widthBits[wi * 8 + 6] shl 1) and 0x02)
                        or ((widthBits[wi * 8 + 7] shl 0) and 0x01)).toByte()
            }
        }
        //1bit输出
        val data = concat(arrays)
        //添加宽高前缀
        val a = ByteArray(8 + data.size)
        // The 8-byte header reserved above holds these two 4-byte intToBytes results.
        val w = intToBytes(width)
        val h = intToBytes(height)
        System.arraycopy(w, 0, a, 0, w.size)
        System.arraycopy(h, 0, a, w.size, h.size)
        System.arraycopy(data, 0, a, w.size + h.size, data.size)
        return a

    }

    /**
     * Decodes at a sample size guessed from the file size, then re-decodes with the sample size
     * halved until it reaches 1 or the encoded result is at least 300 KB; returns null for a blank
     * path, a failed decode or any exception.
     */
    fun loadScaledBitmap(path: String?): ImageInfo? {
        if (path.isNullOrBlank()) return null
        var bitmap: Bitmap? = null
        var sampling = -1
        var stream: FileInputStream? = null
        var isPng: Boolean? = null
        try {
            while (true) {
                stream = FileInputStream(path)
                // Each pass opens a fresh stream and frees the previous pass's bitmap before
                // decoding again, because only the last decode is returned.
                bitmap?.recycle()
                val options = BitmapFactory.Options()
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                if (sampling == -1) {
                    //简单调整大致大小，然后逐级缩放到目标分辨率
                    sampling = floor(sqrt((stream.available() / 1024 / 600).toDouble())).toInt()
                }
                //从输出流中读取出图片，并流到bitmap中
                options.inSampleSize = sampling
                // Halving before the size check is what ends the loop, since the sample size keeps
                // falling until it is at most 1.
                sampling /= 2
                bitmap = BitmapFactory.decodeStream(stream, null, options) ?: return null
                if (isPng == null) {
                    // The format is sniffed once, on the first pass, and reused afterwards.
                    isPng = detectFileFormat(path!!) == Bitmap.CompressFormat.PNG
                }
                val bytes = bitmapToBytes(
                    bitmap,
                    if (isPng == true) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                )
                // A null encoding counts as 0 bytes, so the loop continues with a smaller sample
                // size.
                val len = bytes?.size ?: 0
                stream.close()
                logMessage("进行${options.inSampleSize}倍采样，采样后有${len / 1024}kb")
                //含有透明像素的PNG存为Png，否则存储成JPG，减小体积
                if (options.inSampleSize <= 1
                    || len >= 1024 * 300
                ) {
                    // Example: sample 4 encodes to 100 KB, so the loop retries at 2; if that gives
                    // 350 KB, it returns here.
                    return ImageInfo(
                        bitmap, if (isPng == true && hasTransparentPixel(bitmap)) Bitmap.CompressFormat.PNG
                        else Bitmap.CompressFormat.JPEG
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Closes the last pass's stream when an exception leaves the loop; close errors
                // are ignored.
                stream?.close()
            } catch (e: IOException) {
            }
        }
        return null
    }


    /**
     * Makes data.size / chunkSize full chunks; a trailing remainder is left out, so 10 bytes in
     * chunks of 4 give 2 chunks. A chunkSize of 0 throws ArithmeticException.
     */
    fun splitChunks(data: ByteArray, chunkSize: Int): Array<ByteArray> {
        val chunksCount: Int = data.size / chunkSize
        val chunks = Array(chunksCount) { ByteArray(chunkSize) }

        for (i in 0 until chunksCount) {
            val start: Int = i * chunkSize
            System.arraycopy(data, start, chunks[i], 0, chunkSize)
        }
        return chunks
    }

    /**
     * Big-endian: 300 (0x0000012C) becomes 0, 0, 1, 0x2C, and the first byte takes the top 8 bits.
     */
    fun intToBytes(value: Int): ByteArray {
        val bytes = ByteArray(4)
        for (i in 0..3) {
            bytes[i] = (value shr (24 - (i * 8))).toByte()
        }
        return bytes
    }


    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners of radius px on both axes; the
     * source bitmap is only read.
     */
    fun toRoundedCorners(bitmap: Bitmap, px: Int): Bitmap {
        //创建一个和原图一样大小的圆角矩形图片
        val output = Bitmap.createBitmap(
            bitmap.width, bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = px.toFloat()
        paint.isAntiAlias = true
        // Clears to fully transparent so the area outside the rounded rectangle stays transparent.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = Color.WHITE
        // The white rounded rectangle must be drawn before the transfer mode is set, because
        // SRC_IN keeps source pixels only where this shape is already opaque.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        //两张图片相交时的模式，此处为取上层图片
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Returns true if any checked pixel has alpha below 127. Bitmaps under 10000 pixels are
     * checked in full and larger ones on a grid of about 10000 points, so a transparent area
     * narrower than the grid step can be missed.
     */
    fun hasTransparentPixel(bitmap: Bitmap): Boolean {
        val  isTransparent = { pixel: Int -> Color.alpha(pixel) < 127 }

        if (bitmap.height * bitmap.width < 10000) {
            for (y in 0 until bitmap.height) {
                for (x in 0 until bitmap.width) {
                    if (isTransparent(bitmap.getPixel(x, y))) {
                        return true // Found a pixel with less than 50% opacity
                    }
                }
            }
        } else {
            // 控制采样数量在10000左右
            val step = sqrt(bitmap.height.toDouble() * bitmap.width / 10000)
            for (y in 0 until (bitmap.height / step).toInt()) {
                val sy = (y * step).toInt()
                if (sy > bitmap.height) continue
                for (x in 0 until (bitmap.width / step).toInt()) {
                    val sx = (x * step).toInt()
                    if (sx > bitmap.width) continue
                    if (isTransparent(bitmap.getPixel(sx, sy))) {
                        return true // Found a pixel with less than 50% opacity
                    }
                }
            }
        }


        return false
    }

    /**
     * Writes only when external storage is mounted and otherwise returns silently. path must
     * contain File.separator, or substring with index -1 throws. Write errors propagate, while a
     * failed close is only logged.
     */
    @Throws(IOException::class)
    fun saveBytesToFile(context: Context?, image: ByteArray, path: String) {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            var outStream: BufferedOutputStream? = null
            try {
                val file = File("${path}")
                val fileParent = File("${path.substring(0, path.lastIndexOf(File.separator))}")
                if (!fileParent.exists()) {
                    fileParent.mkdirs()
                }
                // If the file already exists, FileOutputStream truncates it, so the old content is
                // replaced.
                file.createNewFile()
                outStream = BufferedOutputStream(FileOutputStream(file))
                outStream.write(image, 0, image.size)
                // With a context, a media scanner broadcast asks the system to index the written
                // file.
                if (context != null) {
                    context.sendBroadcast(
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                    )
                }
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close()
                    } catch (e: IOException) {
                        "debug".logMessage("save bitmap to file fail")
                    }
                }
            }
        }
    }

    /**
     * Sends a GET with a 10-second connect timeout and returns the whole body for HTTP 200, null
     * for any other status; a null or malformed url throws.
     */
    @Throws(Exception::class)
    fun downloadBytes(url: String?): ByteArray? {

        val curl = URL(url)
        val connection = curl.openConnection() as HttpURLConnection
        connection.connectTimeout = 10000
        connection.requestMethod = "GET"
        val inputStream = connection.inputStream
        return when (connection.responseCode) {
            HttpURLConnection.HTTP_OK -> {
                readStreamBytes(inputStream)
            }

            else -> {
                null
            }

        }

    }

    /**
     * Same steps as saveBytesToFile, except the bitmap is compressed into the file as JPEG at
     * quality 100.
     */
    @Throws(IOException::class)
    fun saveBitmapAsJpeg(context: Context?, bm: Bitmap, path: String) {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            var mOutStream: BufferedOutputStream? = null
            try {
                val file = File("${path}")
                val fileParent = File("${path.substring(0, path.lastIndexOf(File.separator))}")
                if (!fileParent.exists()) {
                    fileParent.mkdirs()
                }
                file.createNewFile()
                mOutStream = BufferedOutputStream(FileOutputStream(file))
                bm.compress(Bitmap.CompressFormat.JPEG, 100, mOutStream)
                if (context != null) {
                    context.sendBroadcast(
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file))
                    )
                }
            } finally {
                if (mOutStream != null) {
                    try {
                        mOutStream.close()
                    } catch (e: IOException) {
                        "debug".logMessage("save bitmap to file fail")
                    }
                }
            }
        }
    }

    /**
     * 将Base64转换为Bitmap
     *
     * @param string base64编码字符串
     * @return bitmap
     */
    fun base64ToBitmap(string: String): Bitmap? {

        var bitmap: Bitmap? = null
        try {
            // Empty input returns null without decoding. Invalid Base64 is logged, and bytes that
            // BitmapFactory cannot decode also give null.
            if ("" == string) return null
            val bytes = Base64.decode(string, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (ex: Exception) {
            "qdzg".logException("base64ToBitmap", ex)
        }
        return bitmap
    }

    /**
     * 将Bitmap转换成Base64字符串
     *
     * @param bitmap 图片对象
     * @return　Base64字符串
     */
    fun bitmapToBase64(bitmap: Bitmap?): String {
        // Stays an empty string when bitmap is null, so callers never get null.
        var result = ""
        var baos: ByteArrayOutputStream? = null
        try {
            if (bitmap != null) {
                baos = ByteArrayOutputStream()
                // PNG is lossless, so quality 100 does not change the output. Base64.DEFAULT
                // output contains line breaks, unlike bitmapToBase64WithQuality.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                baos.flush()
                baos.close()
                val bitmapBytes = baos.toByteArray()
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
            }
        } catch (e: IOException) {
            "qdzg".logException("BitmapToBase64", e)
        } finally {
            try {
                baos?.close()
            } catch (e: IOException) {
                "qdzg".logException("BitmapToBase64", e)
            }
        }
        return result
    }

    /**
     * 根据魔术头检测位图格式
     * @param header 前10字节魔术头
     */
    private fun detectFormatFromHeader(header: ByteArray): Bitmap.CompressFormat? {
        // GIF header, treated as JPEG
        if (header[0] == 'G'.code.toByte() &&
            header[1] == 'I'.code.toByte() &&
            header[2] == 'F'.code.toByte()
        ) {
            // CompressFormat has no GIF value, so GIF headers map to JPEG here.
            return Bitmap.CompressFormat.JPEG
        }
        // PNG Detection
        if (header[1] == 'P'.code.toByte() &&
            header[2] == 'N'.code.toByte() &&
            header[3] == 'G'.code.toByte()
        ) {
            // Bytes 1 to 3 of a PNG signature spell PNG; byte 0 is not checked.
            return Bitmap.CompressFormat.PNG
        }
        // JPEG (JFIF) Detection
        if (header[6] == 'J'.code.toByte() &&
            header[7] == 'F'.code.toByte() &&
            header[8] == 'I'.code.toByte() &&
            header[9] == 'F'.code.toByte()
        ) {
            // Only JPEGs with a JFIF marker at offsets 6 to 9 match, and other JPEG headers fall
            // through to null; the header must hold at least 10 bytes.
            return Bitmap.CompressFormat.JPEG
        }
        return null
    }



    /**
     * 转换为base64
     */
    fun bitmapToBase64WithQuality(bitmap: Bitmap?, quality: Int, format: Bitmap.CompressFormat? = null): String {
        var result = ""
        if (bitmap != null) {
            // Encoding is delegated to ImageCompressor.compressBitmap; a null result gives an
            // empty string.
            val bitmapBytes = ImageCompressor.compressBitmap(bitmap, quality,format) ?: return ""
            this.logMessage("bitmapByte:${bitmapBytes.size}")
            result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT)
            // Removing the newlines leaves the Base64 text on a single line.
            result = result.replace("\n", "")
        }
        return result
    }

    /**
     * Scales each axis independently: 200 x 100 to 100 x 100 gives factors 0.5 and 1.0, which
     * changes the aspect ratio. The final true enables filtering.
     */
    fun scaleBitmap(src: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        val scaleWidth = newWidth.toFloat() / src.width
        val scaleHeight = newHeight.toFloat() / src.height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        return Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
    }

    /**
     * 从asset中加载图片
     */
    fun loadAssetBitmap(context: Context, name: String): Bitmap? {
        val manager = context.assets
        var bitmap: Bitmap? = null
        try {
            // Looks up the asset as image/<name>.png; an IOException is logged and null is
            // returned.
            val stream = manager.open("image/$name.png")
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            bitmap = BitmapFactory.decodeStream(stream, null, options)
            stream.close()
        } catch (e: IOException) {
            "qdzg".logMessage(e.message!!)
        }
        return bitmap
    }
    /**
     * Reads to end of stream in 1024-byte blocks and then closes the stream, so callers need not
     * close it.
     */
    @Throws(Exception::class)
    private fun readStreamBytes(stream: InputStream): ByteArray {
        val baos = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len: Int

        while ((stream.read(buffer).also { len = it }) != -1) {
            baos.write(buffer, 0, len)
        }
        baos.close()
        stream.close()
        return baos.toByteArray()
    }
}
