/*
 * Reads, writes and copies files through java.io, mostly as one-line wrappers. Two kinds sit side
 * by side. readAsset, copyAsset and readSafely catch every exception and return null, false or an
 * empty string. copyFile, writeText, appendText and readText let exceptions escape and otherwise
 * return true or the content, so a caller expecting false on failure gets an exception instead.
 */
package com.calmevan.util

import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.calmevan.base.MGMainApplication
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Files the app writes: the crash log, downloaded packages, pictures saved to the gallery.
 */
object FileUtils {
    fun writeLog(text: String) {
        // Needs MGMainApplication.onCreate to have run, since instance is read here; each entry
        // ends with a newline.
        File(MGMainApplication.instance.filesDir, "crash.log").appendText(text + "\n")
    }

    fun getDownloadFile(name: String): File? {
        // Null when the external files directory is unavailable; only the folder is created, not
        // the file.
        val dir = MGMainApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return null
        dir.mkdirs()
        return File(dir, name)
    }

    @Throws(IOException::class)
    fun saveToGallery(context: Context, bitmap: Bitmap, fileName: String) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, fileName)
        // Written as JPEG at quality 100, replacing any file with that name. The broadcast then
        // asks the media scanner to index it.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    // The file helpers behind util/ext: reads, writes, copies and checks of plain files and assets.
    fun readAsset(assets: AssetManager, path: String): String? =
        try { assets.open(path).use { it.readBytes().toString(Charsets.UTF_8) } } catch (e: Exception) { null }

    fun copyAsset(assets: AssetManager, path: String, target: String): Boolean =
        try { assets.open(path).use { input -> File(target).outputStream().use { input.copyTo(it) } }; true } catch (e: Exception) { false }

    fun copyFileWithOverwrite(src: String, target: String): Boolean = copyFile(src, target)

    fun exists(file: File): Boolean = file.exists()

    fun isEmptyFile(file: File): Boolean = !file.exists() || file.length() == 0L

    fun readSafely(file: File): String = try { readText(file) } catch (e: Exception) { "" }

    /**
     * toByteArray() encodes UTF-8, which matches the decoding in readText.
     */
    fun writeText(text: String, file: File): Boolean { file.writeBytes(text.toByteArray()); return true }

    fun readBytes(file: File): ByteArray = file.inputStream().use { it.readBytes() }

    fun readText(file: File): String = readBytes(file).toString(Charsets.UTF_8)

    fun appendText(text: String, file: File): Boolean { file.appendBytes(text.toByteArray()); return true }

    fun renameTo(file: File, newName: String): Boolean = file.renameTo(File(file.parentFile, newName))

    fun copyTo(file: File, target: String): Boolean = copyFile(file.path, target)

    fun getFileMd5(file: File): String =
        MessageDigest.getInstance("MD5").digest(readBytes(file)).joinToString("") { "%02x".format(it) }

    fun saveToFile(file: File, targetName: String): Boolean = copyTo(file, targetName)

    fun deleteFile(path: String): Boolean = File(path).delete()

    fun isValidPath(path: String): Boolean = path.isNotBlank() && !path.contains('\u0000')

    fun readTextFile(path: String): String = readSafely(File(path))

    fun readFileSafe(path: String): String = readSafely(File(path))

    /**
     * Checks the shape only: 17 digits followed by a digit or X/x.
     */
    fun isIdCard(text: String): Boolean = Regex("^\\d{17}[\\dXx]$").matches(text)

    fun isFileExists(path: String): Boolean = File(path).exists()

    fun readFileContent(path: String): String = readText(File(path))

    fun copyFile(src: String, target: String): Boolean {
        File(src).inputStream().use { input -> File(target).outputStream().use { input.copyTo(it) } }
        return true
    }

    /**
     * Tries a rename first; if that fails, the file is copied and then the source is deleted.
     */
    fun moveFile(src: String, target: String): Boolean = File(src).renameTo(File(target)) || (copyFile(src, target) && File(src).delete())
}
