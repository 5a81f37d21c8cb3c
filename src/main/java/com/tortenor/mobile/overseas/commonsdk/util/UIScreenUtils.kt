/*
 * Makes an activity or window draw edge to edge with the system bars hidden, using the AndroidX
 * compat insets helpers. Each method catches both Exception and Error, reports them to
 * CrashSightUtils as SDK UI errors, and does not rethrow.
 */
package com.tortenor.mobile.overseas.commonsdk.util

import android.app.Activity
import android.os.Build
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class UIScreenUtils {
    companion object {
        fun setFullScreen(activity: Activity) {
            try {
                val window = activity.window
                // The window is stretched to MATCH_PARENT in both directions before the Window
                // overload applies the inset and bar settings.
                window.attributes = window.attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                }
                setFullScreen(window)
            } catch (e: java.lang.Exception) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            } catch (e: java.lang.Error) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }

        fun setFullScreen(window: Window) {
            try {
                // 设置decorFitsSystemWindows为false
                WindowCompat.setDecorFitsSystemWindows(window, false)
                // Short-edges cutout mode lets content extend into a display cutout; the constant
                // exists only from API 28, hence the version check.
                if(Build.VERSION.SDK_INT >= 28){
                    window.attributes = window.attributes.apply {
                        layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }
                WindowCompat.getInsetsController(window, window.decorView)?.apply {
                    // Hidden bars reappear for a moment when the user swipes from a screen edge,
                    // then hide again.
                    systemBarsBehavior =
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    hide(WindowInsetsCompat.Type.systemBars())
                }

            } catch (e: java.lang.Exception) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            } catch (e: java.lang.Error) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }

        /**
         * Unlike setFullScreen(window), this leaves the cutout mode and bar behavior untouched and
         * only hides the bars. From API 30 it uses the platform insetsController, and in either
         * branch the safe call skips hiding when no controller is returned.
         */
        fun hideSystemBars(window: Window) {
            try {
                // 设置decorFitsSystemWindows为false
                WindowCompat.setDecorFitsSystemWindows(window, false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.hide(WindowInsets.Type.systemBars())
                } else {
                    WindowCompat.getInsetsController(window, window.decorView)
                        ?.hide(WindowInsetsCompat.Type.systemBars())
                }
            } catch (e: java.lang.Exception) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            } catch (e: java.lang.Error) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
    }
}
