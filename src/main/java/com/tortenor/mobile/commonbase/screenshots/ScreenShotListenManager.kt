/*
 * Lazy singleton that holds at most one content observer. stopListen unregisters it from the
 * application context's resolver and clears the field, so a repeated call does nothing.
 */
package com.tortenor.mobile.commonbase.screenshots

import android.database.ContentObserver
import com.tortenor.mobile.commonbase.utils.ContextUtils

/**
 * 截屏监听管理：持有媒体库监听，退出时停止
 */
class ScreenShotListenManager private constructor() {

    private var observer: ContentObserver? = null

    fun stopListen() {
        observer?.let { ContextUtils.get().context?.contentResolver?.unregisterContentObserver(it) }
        observer = null
    }

    companion object {
        private val instance by lazy { ScreenShotListenManager() }

        fun get(): ScreenShotListenManager = instance
    }
}
