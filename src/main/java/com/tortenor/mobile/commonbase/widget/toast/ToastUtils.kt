/*
 * Null or empty text and a missing context are dropped silently; otherwise a short toast is posted
 * through ThreadProxy.
 */
package com.tortenor.mobile.commonbase.widget.toast

import android.widget.Toast
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils

/**
 * Toast工具类，可在任意线程调用
 */
object ToastUtils {

    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val context = ContextUtils.get().context ?: return
        ThreadProxy.getInstance().runOnMainThread { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
    }
}
