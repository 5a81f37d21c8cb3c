/*
 * Keeps the entries of the sdkfile listing that start with "splash", in the order the listing
 * returns them; no match gives an empty list.
 */
package com.tortenor.mobile.overseas.commonsdk.util

import android.content.Context

/**
 * assets工具
 */
object AssetsUtils {

    private const val SDK_FILE_DIR = "sdkfile"

    /**
     * assets/sdkfile下的闪屏文件名(splash_1.png、splash_2.mp4…)，没有时为null
     */
    fun getSplashFile(context: Context): MutableList<String>? =
        context.assets.list(SDK_FILE_DIR)?.filter { it.startsWith("splash") }?.toMutableList()
}
