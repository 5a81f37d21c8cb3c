/*
 * Makes windows fill the screen, including the cutout area on Android 9 and later, and measures
 * the screen. getRealScreenSize reads the full physical size through the current activity from
 * ContextUtils. The display width and height come from a Context's WindowManager; on Android 11
 * and later they leave out navigation bar and cutout insets, and on older versions they use the
 * display's getSize result.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager

object DisplayUtils {

    fun setFullScreen(window: Window?) {
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT

        // Android 9+ 支持识别刘海区域，设置此参数，让画面延伸到刘海区域。
        if (Build.VERSION.SDK_INT >= 28) {
            window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = window?.attributes
            // Lets content lay out behind the status bar while keeping the insets stable.
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        window?.attributes = layoutParams
    }


    @Suppress("DEPRECATION")
    fun getRealScreenSize(): Point {
        val point = Point()
        // Leaves the point at (0, 0) when no activity is available.
        ContextUtils.get().activity?.windowManager?.defaultDisplay?.getRealSize(point)
        return point
    }


    fun getDisplayHeight(context: Context): Int {
        return getDisplayPointSize(context).y
    }

    fun getDisplayWidth(context: Context): Int {
        return getDisplayPointSize(context).x
    }

    @Suppress("DEPRECATION")
    private fun getDisplayPointSize(context: Context): Point {
        val point: Point
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val currentWindowMetrics = windowManager.getCurrentWindowMetrics()
            val insets = currentWindowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )
            val bounds = currentWindowMetrics.bounds
            // Example: bounds of 1080 by 2400 with a 120-pixel bottom bar and an 80-pixel top
            // cutout give 1080 by 2200.
            point = Point(bounds.width() - insets.left - insets.right, bounds.height() - insets.top - insets.bottom)
        } else {
            val defaultDisplay = windowManager.defaultDisplay
            val p = Point()
            defaultDisplay.getSize(p)
            point = p
        }
        return point
    }
}
