/*
 * Sorts exceptions into network and non-network failures, and declares logging extensions on Any
 * whose bodies are empty, plus a shared tag constant.
 */
package com.calmevan.util.ext

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Checks the runtime type, so subclasses of these three also count as network errors; every other
 * exception gives false.
 */
fun isNetworkError(exception: Exception): Boolean {
    return exception is SocketTimeoutException
            || exception is ConnectException
            || exception is UnknownHostException
}

// 以下日志函数均不输出任何内容
fun Any.logError(exception: Exception) {
}

fun Any.logMessage(message: String) {
}

fun Any.logException(message: String, exception: Exception) {
}

fun Any.logInfo(message: String, title: String) {
}

fun Any.logErrorDetail(message: String, title: String, exception: Exception) {
}

fun Any.logThrowable(message: String, title: String, t: Throwable) {
}

const val TAG = "ShopApp"
