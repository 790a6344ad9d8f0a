/*
 * Formats a date as year-month-day plus 24-hour time with seconds, using a new formatter on each
 * call.
 */
package com.calmevan.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun formatDateTime(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)
}
