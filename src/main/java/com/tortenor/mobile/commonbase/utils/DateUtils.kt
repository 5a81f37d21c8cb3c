/*
 * Converts epoch-millisecond timestamps to formatted strings or Date objects and counts the whole
 * days elapsed since a past timestamp.
 */
package com.tortenor.mobile.commonbase.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

class DateUtils {
    companion object {
        // 将 UTC 时间转换为长符串时间
        @JvmStatic
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'Z", Locale.CHINA)

        /**
         * 一天的毫秒数
         */
        @JvmStatic
        val singleDaySeconds = 1000 * 60 * 60 * 24

        fun blockDayFromPassToNow(passTime: Long): Int {
            // Integer division truncates toward zero: 1.9 days ago gives 1, and a timestamp in the
            // future gives 0 or a negative count.
            val differentDays = (System.currentTimeMillis() - passTime) / singleDaySeconds
            return differentDays.toInt()
        }

        fun timestampToSdf(timestamp: Long, simpleDateFormat: String): String {
            // Creates a new formatter on each call, using the device's default time zone.
            val format = SimpleDateFormat(simpleDateFormat, Locale.CHINA)
            val date = Date(timestamp)
            return format.format(date)
        }

        fun timestampToData(timestamp: Long): Date {
            return Date(timestamp)
        }
    }
}
