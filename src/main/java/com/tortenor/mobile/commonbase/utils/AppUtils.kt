/*
 * Reads the app's label and whether its own process is in the foreground.
 */
package com.tortenor.mobile.commonbase.utils

import android.app.ActivityManager
import android.content.Context

/**
 * 应用信息
 */
object AppUtils {

    fun getAppName(context: Context?): String? {
        context ?: return null
        return try {
            context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 本进程不在前台时为true
     */
    fun isBackground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If the process list is null or has no process named after this package, the app counts
        // as background. Any importance other than foreground, such as visible, also counts as
        // background.
        val process = manager.runningAppProcesses?.firstOrNull { it.processName == context.packageName } ?: return true
        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
}
