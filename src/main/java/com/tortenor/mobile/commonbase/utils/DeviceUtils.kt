/*
 * Reports the display size from the given context's resource metrics, and the build's manufacturer
 * and model strings.
 */
package com.tortenor.mobile.commonbase.utils

import android.content.Context
import android.os.Build

/**
 * 设备信息
 */
object DeviceUtils {

    /**
     * [宽, 高]，单位像素
     */
    fun getDeviceSize(context: Context): IntArray {
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getModel(): String = Build.MODEL
}
