/*
 * Reuses the logger's switch, so turning SDK logging on also turns on HTTP debug mode.
 */
package com.tortenor.mobile.http

import com.tortenor.mobile.commonbase.logcat.TortenorLogger

/**
 * 网络请求设置：调试(打开SDK日志)时请求与响应为明文JSON，否则为编码后的字节
 */
object StarHttpSetting {

    @JvmStatic
    fun isHttpDebug(): Boolean = TortenorLogger.isDebugLog()
}
