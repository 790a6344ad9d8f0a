/*
 * Forwards asset and file copies to FileUtils. The asset calls return null or false on failure,
 * while copyAssetFile lets exceptions escape.
 */
package com.calmevan.util.ext

import android.content.res.AssetManager
import com.calmevan.util.FileUtils

/**
 * 读取 assets 下的文本
 */
fun AssetManager.readAsset(assetPath: String): String? {
    // The result is nullable, so callers must handle null.
    return FileUtils.readAsset(this, assetPath)
}

/**
 * 复制 assets 下的资源
 *
 * @param assetPath assets 下的路径
 * @param targetPath 目标路径
 */
fun AssetManager.copyAsset(assetPath: String, targetPath: String): Boolean {
    // An existing target file is overwritten.
    return FileUtils.copyAsset(this, assetPath, targetPath)
}

/**
 * 复制现有文件为目标路径的新文件
 */
fun copyAssetFile(src: String, target: String): Boolean {
    // src is a plain file path passed straight through; nothing here reads assets.
    return FileUtils.copyFileWithOverwrite(src, target)
}
