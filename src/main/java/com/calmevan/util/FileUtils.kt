package com.calmevan.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.calmevan.base.MGMainApplication
import java.io.File
import java.io.IOException

/**
 * Files the app writes: the crash log, downloaded packages, pictures saved to the gallery.
 */
object FileUtils {
    fun writeLog(text: String) {
        File(MGMainApplication.instance.filesDir, "crash.log").appendText(text + "\n")
    }

    fun getDownloadFile(name: String): File? {
        val dir = MGMainApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return null
        dir.mkdirs()
        return File(dir, name)
    }

    @Throws(IOException::class)
    fun saveToGallery(context: Context, bitmap: Bitmap, fileName: String) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, fileName)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }
}
