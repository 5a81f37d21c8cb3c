/*
 * Default ShareListener that turns each share outcome into a localized string, logs it under the
 * module_overseas_frame tag and shows it as a toast. The string is read from ContextUtils' context
 * and logged on the calling thread, and only the toast is posted to the main thread through
 * ThreadProxy. The class is open, so a caller can subclass it and override a single outcome.
 */
package com.tortenor.mobile.overseas.frame.listener

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.overseas.frame.R
import com.tortenor.mobile.overseas.frame.constStatic.SharePlatform

open class ShareListenerImpl : ShareListener {

    override fun onComplete(platform: SharePlatform) {
        val msg = ContextUtils.get().context?.getString(R.string.frames_share_complete)
        TortenorLogger.dInModule("module_overseas_frame", msg)
        ThreadProxy.getInstance().runOnMainThread { ToastUtils.show(msg) }
    }

    override fun onError(platform: SharePlatform, code: Int?, msg: String?) {
        // Kotlin's nullable string concatenation turns a null context or code into the text null,
        // so code 3 without a context gives null(3).
        val showMsg = ContextUtils.get().context?.getString(R.string.frames_share_error) + "(${code})"
        TortenorLogger.dInModule("module_overseas_frame", showMsg)
        ThreadProxy.getInstance().runOnMainThread { ToastUtils.show(showMsg) }
    }

    override fun onCancel(platform: SharePlatform) {
        val msg = ContextUtils.get().context?.getString(R.string.frames_share_cancel)
        TortenorLogger.dInModule("module_overseas_frame", msg)
        ThreadProxy.getInstance().runOnMainThread { ToastUtils.show(msg) }
    }
}
