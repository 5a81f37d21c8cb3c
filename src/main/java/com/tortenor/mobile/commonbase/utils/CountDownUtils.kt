/*
 * Formats a count of seconds as a zero-padded "mm:ss" string; zero or negative input gives
 * "00:00".
 */
package com.tortenor.mobile.commonbase.utils

/**
 * 剩余倒计时时间s 转为 分秒字符串 00:00
 */
class CountDownUtils {
    companion object {

        fun getMinutesStr(seconds: Int): String {
            if (seconds <= 0) return "00:00"
            // Minutes are not capped at 59, so 3725 seconds gives "62:05".
            val minute = seconds / 60
            val minuteStr = if (minute < 10) {
                "0$minute"
            } else {
                minute.toString()
            }
            val second = seconds % 60
            val secondStr = if (second < 10) {
                "0$second"
            } else {
                second.toString()
            }
            return "$minuteStr:$secondStr"
        }
    }
}
