/*
 * Checks whether the package named in isQqInstalled is installed by asking the package manager for
 * it.
 */
package com.calmevan.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * QQ 相关工具
 */
object QqUtils {

    /**
     * 手机上是否安装了QQ (包名 com.tencent.mobileqq)
     */
    fun isQqInstalled(context: Context): Boolean {
        return try {
            // Throws NameNotFoundException when the package is absent, which becomes false.
            context.packageManager.getPackageInfo("com.tencent.mobileqq", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
