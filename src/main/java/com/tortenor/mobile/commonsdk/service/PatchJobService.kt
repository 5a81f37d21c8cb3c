/*
 * Schedules periodic patch checks in the background: enqueueWork hands an Intent carrying a
 * hotfixUrl extra to the job queue, onHandleWork stores that URL, and downloadPatch starts a
 * single-thread scheduler that asks HotfixUtils for the patch path every ten minutes. Polling
 * stops once HotfixUtils reports a successful download. An atomic flag on the service instance
 * keeps two calls from scheduling at the same time.
 */
package com.tortenor.mobile.commonsdk.service

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.DateUtils
import com.tortenor.mobile.commonsdk.util.HotfixUtils
import com.tortenor.mobile.crashreport.manager.CrashReportManager

import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 运行JobIntentService，定时检查并下载补丁
 *
 */
class PatchJobService : JobIntentService() {

    companion object {
        /**
         * @param application
         * @param intent 携带hotfixUrl的Intent
         */
        @JvmStatic
        fun enqueueWork(application: Application, intent: Intent) {
            try {
                // Job id 1 identifies all work for this service; an enqueue failure is reported
                // and logged but not rethrown.
                enqueueWork(application, PatchJobService::class.java, 1, intent)
            } catch (e: Exception) {
                CrashReportManager.postOtherJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
                TortenorLogger.e("PatchJobService enqueueWork is fail")
            }
        }

    }

    private val sIsPatchApplying = AtomicBoolean(false)
    private var hotfixUrl: String? = null
    override fun onHandleWork(intent: Intent) {
        TortenorLogger.i("onHandleWork方法被调用!")
        hotfixUrl = intent.getStringExtra("hotfixUrl")
        // Without a URL the work ends and nothing is scheduled.
        hotfixUrl ?: return
        downloadPatch()

    }

    private fun downloadPatch() {
        val application = ContextUtils.get().context ?: return

        // Only the caller that flips the flag from false to true proceeds; any other concurrent
        // call returns at once.
        if (!sIsPatchApplying.compareAndSet(false, true)) {
            TortenorLogger.w("PatchService doApplyPatch is running by another runner.")
            return
        }
        try {
            markRunning(application)

            // Declared as a nullable var so the task can shut down its own executor and drop the
            // reference.
            var executor: ScheduledExecutorService? = Executors.newSingleThreadScheduledExecutor()

            try {
                // The first check runs immediately, then every ten minutes; the task keeps running
                // on the executor thread after this method returns.
                executor!!.scheduleAtFixedRate(object : Runnable {
                    override fun run() {
                        if (HotfixUtils.isPatchDownloadSuccess) {
                            executor?.shutdownNow()
                            executor = null
                            TortenorLogger.d("补丁检查下载完成，关闭补丁下载检测服务")
                            return
                        }
                        TortenorLogger.d("当前检查补丁时间：${DateUtils.dateFormatter.format(Date())}")
                        hotfixUrl?.let { HotfixUtils.requestPatchPath(it) }

                    }

                }, 0, 10, TimeUnit.MINUTES)
            } catch (e: Throwable) {
                executor?.shutdownNow()
                executor = null
                TortenorLogger.e(e.toString())
                CrashReportManager.postOtherJavaException(e.message, e.stackTraceToString())
            }

            unMarkRunning(application)
            // The flag is cleared as soon as scheduling returns, not when polling ends.
            sIsPatchApplying.set(false)
        } finally {
            unMarkRunning(application)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        TortenorLogger.i("onHandleWork方法被调用!")
    }

    private fun markRunning(application: Context) {
    }

    private fun unMarkRunning(application: Context) {
    }

}
