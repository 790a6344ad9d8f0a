/*
 * General extensions on Any, Fragment and String. None of them keeps state; each works only on its
 * receiver and arguments, except that formatDate reads the clock and randomNumber uses a new
 * Random.
 */
package com.calmevan.util.ext

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import com.calmevan.util.DateUtils
import me.yokeyword.fragmentation.SupportFragment
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Random
import kotlin.math.pow

/**
 * The receiver is ignored; this always formats the current time.
 */
fun Any.formatDate(): String {
    return DateUtils.formatDateTime(Date())
}

/**
 * 通过 [WeakReference] 取回对象，已结束的 Activity 及其所属的 Fragment 返回 null
 */
fun <T : Any> T.aliveOrNull(): T? {
    // A fragment with no activity is returned, because a null isFinishing is not true; only a
    // finishing activity yields null.
    val reference = WeakReference(this).get() ?: return null

    // 检查引用是否存活
    return when (reference) {
        is Activity -> if (!reference.isFinishing) reference else null
        is SupportFragment -> if (reference.activity?.isFinishing != true) reference else null
        is Fragment -> if (reference.activity?.isFinishing != true) reference else null
        is android.app.Fragment -> if (reference.getActivity()?.isFinishing != true) reference else null
        else -> reference
    }
}

fun Any.randomNumber(number: Int): String {
    // The value lies in [10^n, 2·10^n), and dropping the leading 1 keeps any leading zeros. For n
    // = 3: 1.4567 × 1000 = 1456.7, so "1456" becomes "456".
    val mult = (1 + Random().nextDouble()) * 10.0.pow(number)
    val s = mult.toLong().toString()
    // A number of 0 yields "" because the slice is empty.
    return s.substring(1, 1 + number)
}

/**
 * The fragment's view, which must exist (support Fragment 28 has no requireView).
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

/**
 * null, "" and "   " all give the default.
 */
fun String?.defaultIfBlank(default: String = ""): String {
    return if (this == null || this.isBlank()) default else this
}
