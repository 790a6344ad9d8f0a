/*
 * String extensions for file paths, masking and input checks. The file helpers pass the receiver
 * as a path to FileUtils or to the assets reader, so their results and exceptions are that code's
 * own. The masking functions hide all but a few characters for display. The checks match the whole
 * string against fixed patterns.
 */
package com.calmevan.util.ext

import android.content.Context
import com.calmevan.util.FileUtils
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

/**
 * 删除文件
 */
@Throws(IOException::class)
fun String.deleteFile(): Boolean {
    return FileUtils.deleteFile(this)
}

/**
 * path 是否为合法路径
 */
fun String.isValidPath(): Boolean {
    return FileUtils.isValidPath(this)
}

/**
 * Keeps the last four characters behind a single "*", so "6222021234" becomes "*1234". Strings
 * shorter than 4 characters are returned unmasked.
 */
fun String.maskLastFour(): String {
    val length = this.length
    // At exactly four characters nothing is hidden: "abcd" becomes "*abcd", because substring(0)
    // keeps the whole string.
    return if (length >= 4) {
        "*${this.substring(length - 4)}"
    } else {
        this
    }
}

/**
 * Keeps the first three and last four characters around "****", so "13812345678" becomes
 * "138****5678". Strings shorter than 7 characters are returned as is.
 */
fun String.maskMiddle(): String {
    val length = this.length
    // At exactly seven characters every character is kept: "1234567" gives "123****4567", with the
    // mask only inserted between the two kept ends.
    return if (length >= 7) {
        this.substring(0, 3) + "****" + this.substring(length - 4)
    } else {
        this
    }
}

/**
 * 获取文件名
 */
fun String.getFileName(): String {
    // Takes only the last path segment, so "/a/b.txt" gives "b.txt". The disk is not touched.
    return File(this).name
}

/**
 * 读取文件内容
 */
fun String.readTextFile(): String {
    return FileUtils.readTextFile(this)
}

/**
 * 安全读取文件内容
 */
fun String.readFileSafe(): String {
    return FileUtils.readFileSafe(this)
}

/**
 * 是否为纯数字
 */
fun String.isDigitsOnly(): Boolean {
    // Blank input gives false, and only ASCII 0-9 are accepted.
    return if (!this.isBlank()) {
        "[0-9]+".toRegex().matches(this)
    } else {
        false
    }
}

fun String.isEmail(): Boolean {
    val regex = "\\w+([-+._]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"
    val pattern = Pattern.compile(regex)
    return pattern.matcher(this).matches()
}

/**
 * 判断是否为有效的身份证
 */
fun String.isIdCard(): Boolean {
    return FileUtils.isIdCard(this)
}

fun String.isPhoneNumber() : Boolean {
    // Empty input, and any length other than 11, returns false before the pattern runs. matches()
    // needs the whole string, so "23812345678" fails on its first digit.
    if (this == "") {
        return false
    } else {
        // Exactly 11 characters, starting with 1 and followed by digits, for example
        // "13812345678".
        if (this.length != 11) {
            return false
        } else {
            val p = Pattern.compile("1[0-9]{10}")
            val m = p.matcher(this)
            return m.matches()
        }
    }
}

/**
 * 判断文件是否存在
 */
fun String.isFileExists(): Boolean {
    return FileUtils.isFileExists(this)
}

/**
 * 读取文件字节内容
 */
@Throws(IOException::class)
fun String.readFileBytes(): ByteArray {
    return FileUtils.readBytes(File(this))
}

/**
 * 读取文件内容
 */
@Throws(IOException::class)
fun String.readFileContent(): String {
    return FileUtils.readFileContent(this)
}

/**
 * 读取 assets 下的文本
 */
fun String.readAssetText(context: Context): String? {
    return context.assets.readAsset(this)
}

/**
 * 复制文件
 */
@Throws(IOException::class)
fun String.copyFile(targetPath: String): Boolean {
    return FileUtils.copyFile(this, targetPath)
}

/**
 * 写入文本到文件
 */
@Throws(IOException::class)
fun String.writeFileText(file: File): Boolean {
    // This resolves to the FileExtKt writeText, which returns Boolean.
    return file.writeText(this)
}

/**
 * 移动文件
 */
@Throws(IOException::class)
fun String.moveFile(targetPath: String) : Boolean {
    return FileUtils.moveFile(this, targetPath)
}
