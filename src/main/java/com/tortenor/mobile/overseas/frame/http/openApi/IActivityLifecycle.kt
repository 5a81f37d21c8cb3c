/*
 * Declares hooks that an implementer receives for each Activity lifecycle event, plus
 * configuration change, window focus, activity result, permission result, back press and new
 * intent callbacks. Only signatures are defined here, so callers must forward every event
 * themselves.
 */
package com.tortenor.mobile.overseas.frame.http.openApi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration

/**
 * Activity接口  Activity所有的生命周期都得经过本接口的方法。
 */
interface IActivityLifecycle {

    fun sdkDestroy()

    fun setCurrentmCtx(activity: Activity)

    /**
     * 生命周期：onCreate
     */
    fun onCreate(act: Activity)


    fun onPause(activity: Activity)

    fun onNewInstant(act: Activity)

    fun onDestroy(activity: Activity)

    fun onStop(activity: Activity)

    fun onStart(activity: Activity)

    fun onConfigurationChanged(newConfig: Configuration)

    fun onRestart(activity: Activity)

    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean)

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent)

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    fun onBackPressed(activity: Activity)

    fun onNewIntent(activity: Activity, intent: Intent)

    /**
     * Returns a Context, so an implementation can hand back a wrapped context instead of the one
     * passed in.
     */
    fun attachBaseContext(context: Context): Context
}
