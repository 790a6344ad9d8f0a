/*
 * Extensions on File that forward to FileUtils, so callers in this package can write
 * file.readText() and similar calls. The ones declaring IOException throw on failure, while
 * readSafely returns "" and isEmptyFile reports a missing file as empty.
 */
package com.calmevan.util.ext

import com.calmevan.util.FileUtils
import java.io.File
import java.io.IOException

fun File.exists(): Boolean {
    return FileUtils.exists(this)
}

/**
 * 文件是否为空或不存在
 */
fun File.isEmptyFile(): Boolean {
    return FileUtils.isEmptyFile(this)
}

/**
 * 读取文本文件
 */
fun File.readSafely(): String {
    return FileUtils.readSafely(this)
}

/**
 * 将文本写入文件
 */
@Throws(IOException::class)
fun File.writeText(text: String): Boolean {
    // Inside this package, a one-argument writeText call resolves here rather than to kotlin.io's
    // writeText, which returns Unit.
    return FileUtils.writeText(text, this)
}

/**
 * 读取文本文件内容为字节
 */
@Throws(IOException::class)
fun File.readBytes(): ByteArray {
    return FileUtils.readBytes(this)
}

/**
 * 读取文本文件
 */
@Throws(IOException::class)
fun File.readText(): String {
    // Decodes UTF-8, and unlike readSafely, a missing file throws.
    return FileUtils.readText(this)
}

/**
 * 在文件末尾追加文本
 */
@Throws(IOException::class)
fun File.appendText(text: String): Boolean {
    return FileUtils.appendText(text, this)
}

/**
 * 将此文件重命名为目标文件
 */
@Throws(IOException::class)
fun File.renameTo(newName: String): Boolean {
    // Takes a String, so this does not clash with the member renameTo(File).
    return FileUtils.renameTo(this, newName)
}

/**
 * 将此文件的内容复制到目标文件
 */
@Throws(IOException::class)
fun File.copyTo(target: String): Boolean {
    // Takes a path String, unlike kotlin.io's copyTo, which takes a File.
    return FileUtils.copyTo(this, target)
}

/**
 * Lowercase hex MD5 of the whole file, which is read into memory at once.
 */
fun File.getFileMd5(): String {
    return FileUtils.getFileMd5(this)
}

/**
 * Same as copyTo: targetName is a path, and an existing file there is overwritten.
 */
@Throws(IOException::class)
fun File.saveToFile(targetName: String): Boolean {
    return FileUtils.saveToFile(this, targetName)
}
