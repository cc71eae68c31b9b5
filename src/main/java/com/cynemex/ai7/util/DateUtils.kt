/*
 * Date helpers: formatting with a pattern in the device locale, equality of two already-formatted
 * day strings, and conversion from milliseconds to a Date.
 */
package com.cynemex.ai7.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * A new SimpleDateFormat is made on each call, because that class is not thread-safe to share.
     */
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * Compares two days formatted alike.
     */
    fun isSameDay(day1: String, day2: String) = day1 == day2

    fun toDate(millis: Long) = Date(millis)
}
