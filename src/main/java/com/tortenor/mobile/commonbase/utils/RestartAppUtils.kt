/*
 * Clearing the task before exiting makes the relaunch start fresh. If there is no launch intent,
 * nothing happens and the process keeps running.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.content.Intent

/**
 * 重启应用：启动launcher页并结束当前进程
 */
object RestartAppUtils {

    fun triggerRebirth(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        Runtime.getRuntime().exit(0)
    }
}
