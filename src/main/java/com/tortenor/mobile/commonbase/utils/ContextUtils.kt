/*
 * Holds the application Context and a weak reference to the current Activity in a lazily created
 * singleton that lower layers read through get(). initApplication must run before context returns
 * non-null, and setCurrentActivity should be called as activities come to the front. The activity
 * getter falls back to the stored context only when that context is itself an Activity. It also
 * tells whether the calling process is the one whose name equals the package name.
 */
package com.tortenor.mobile.commonbase.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.util.Log
import java.lang.ref.WeakReference

/**
 * 保存全局Context和当前Activity，以便底层组件获取
 */
class ContextUtils private constructor() {

    /**
     * Weak so that a stored Activity can still be garbage collected; once it is, the getter falls
     * through to the context fallback.
     */
    private var activityWeakReference: WeakReference<Activity>? = null

    fun initApplication(application: Application) {
        this.context = application
    }

    var context: Context? = null
        private set
        get() {
            if (field != null) {
                return field
            }
            Log.e(Companion::class.java.name, "Context instance is null ! ")
            return null
        }

    fun setCurrentActivity(activity: Activity) {
        activityWeakReference = WeakReference(activity)
    }

    val activity: Activity?
        get() {
            if (activityWeakReference != null && activityWeakReference!!.get() != null) {
                return activityWeakReference!!.get()
            }
            if (context is Activity) {
                return (context as Activity?)!!
            }
            Log.e("tortenor", "activity is null, are you sure that you right to init activity? ")
            return null
        }

    fun isMainProcess(context: Context): Boolean {
        return context.packageName == getCurProcessName(context)
    }

    fun getCurProcessName(context: Context): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds this process by pid among the running processes and returns null when it is not
        // listed.
        for (appProcess in manager.runningAppProcesses) {
            if (appProcess.pid == Process.myPid()) {
                Log.d(Companion::class.java.name, "current process: " + appProcess.pid)
                return appProcess.processName
            }
        }
        return null
    }

    companion object {
        private var instance: ContextUtils? = null

        private fun getInstance(): ContextUtils? {
            if (instance == null) {
                instance = ContextUtils()
            }
            return instance
        }

        @Synchronized
        fun get(): ContextUtils {
            return getInstance()!!
        }
    }
}
