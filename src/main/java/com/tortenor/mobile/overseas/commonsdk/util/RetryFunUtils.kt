/*
 * Runs a callback on a Timer thread after an initial delay and repeats it once a minute until one
 * run finishes without throwing.
 */
package com.tortenor.mobile.overseas.commonsdk.util

import java.util.Timer
import java.util.TimerTask

class RetryFunUtils {
    companion object {
        fun retryFun(delay: Long, method: () -> Unit) {
            try {
                val t = Timer()
                val timerTask = object : TimerTask() {
                    override fun run() {
                        // 执行成功后停止重试，失败则等待下一次调度
                        try {
                            method()
                            // This line is reached only when method() returns, so a throwing
                            // callback is retried every 60 000 ms.
                            t.cancel()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                t.schedule(timerTask, delay, 60 * 1000L)
            } catch (e: Exception) {
                // Only a failure to create or schedule the timer lands here.
                CrashSightUtils.get()
                    .postAccountJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
    }
}
