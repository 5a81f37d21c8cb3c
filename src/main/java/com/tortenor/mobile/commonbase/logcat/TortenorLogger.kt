/*
 * Wraps android.util.Log. Debug, info, warning and error output is gated by the SDK log switch,
 * which is read again on every call, while log and elog bypass that switch. A null tag falls back
 * to the shared tag, and the module variants put the module name into the tag.
 */
package com.tortenor.mobile.commonbase.logcat

import android.util.Log
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig

/**
 * SDK日志：d/i/w/e只在打开日志开关(BaseSdkLocalConfig.isLog)时输出，log/elog总是输出
 */
class TortenorLogger {

    companion object {
        private const val TAG = "tortenor"

        @JvmStatic
        fun isDebugLog(): Boolean = BaseSdkLocalConfig.get().isLog

        @JvmStatic
        fun d(msg: String?) = d(TAG, msg)

        @JvmStatic
        fun d(tag: String?, msg: String?) {
            // Kotlin's nullable toString turns a null message into the text "null" instead of
            // throwing.
            if (isDebugLog()) Log.d(tag ?: TAG, msg.toString())
        }

        @JvmStatic
        fun i(msg: String?) {
            if (isDebugLog()) Log.i(TAG, msg.toString())
        }

        @JvmStatic
        fun w(msg: String?) = w(TAG, msg)

        @JvmStatic
        fun w(tag: String?, msg: String?) {
            if (isDebugLog()) Log.w(tag ?: TAG, msg.toString())
        }

        @JvmStatic
        fun e(msg: String?) = e(TAG, msg)

        @JvmStatic
        fun e(tag: String?, msg: String?) {
            if (isDebugLog()) Log.e(tag ?: TAG, msg.toString())
        }

        @JvmStatic
        fun dInModule(msg: String?) = dInModule(TAG, msg)

        /**
         * The shared tag and the module are joined with a hyphen, so module "pay" logs under the
         * tag followed by "-pay". A null module appears as the text null.
         */
        @JvmStatic
        fun dInModule(module: String?, msg: String?) = d("$TAG-$module", msg)

        @JvmStatic
        fun eInModule(module: String?, msg: String?) = e("$TAG-$module", msg)

        @JvmStatic
        fun log(msg: String?) {
            Log.d(TAG, msg.toString())
        }

        @JvmStatic
        fun elog(msg: String?) {
            Log.e(TAG, msg.toString())
        }
    }
}
