/*
 * Default listener that turns each share outcome into a debug log line and a toast, posting the
 * toast to the main thread so the callbacks can be invoked from any thread.
 */
package com.tortenor.mobile.overseas.share.listener

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.overseas.share.BpSharePlatform
import com.tortenor.mobile.overseas.share.R

open class BpShareListenerImpl : BpShareListener {

    override fun onComplete(platform: BpSharePlatform) {
        // The text is resolved through the current activity, so msg is null when no activity is
        // available.
        val msg = ContextUtils.get().activity?.getString(R.string.overseas_share_complete)
        TortenorLogger.d("分享结果：", msg)
        ThreadProxy.getInstance().runOnMainThread(Runnable { ToastUtils.show(msg) })
    }

    override fun onError(platform: BpSharePlatform, code: Int?, msg: String?) {
        val context = ContextUtils.get().context
        // This callback uses the plain context, unlike the other two. A null context, code or msg
        // is rendered as the text "null". For example, code 10009 with msg "x" gives the error
        // text, a tab, 10009, a newline, then "(x)".
        val error =
            context?.getString(R.string.overseas_share_error) + "\t" + code + "\n(" + msg + ")"

        TortenorLogger.d("分享结果：", error)
        ThreadProxy.getInstance().runOnMainThread(Runnable { ToastUtils.show(error) })
    }

    override fun onCancel(platform: BpSharePlatform) {
        val msg = ContextUtils.get().activity?.getString(R.string.overseas_share_cancel)
        TortenorLogger.d("分享结果：", msg)
        ThreadProxy.getInstance().runOnMainThread(Runnable { ToastUtils.show(msg) })
    }
}
