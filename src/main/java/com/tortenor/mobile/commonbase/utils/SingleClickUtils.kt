/*
 * Runs a callback on a view's clicks but drops repeats: RxView emits each click, and throttleFirst
 * passes the first one, then ignores clicks for the next 1500 ms.
 */
package com.tortenor.mobile.commonbase.utils

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * Rxbinding单击事件防抖动
 */
open class SingleClickUtils {
    companion object {
        /**
         * 时间间隔
         */
        private const val SINGLECLICK_DURATION: Long = 1500

        /**
         * 单击
         */
        fun onClick(view: View, method: () -> Unit) {
            // Example: clicks at 0, 800 and 1600 ms invoke method at 0 and 1600 ms only.
            RxView.clicks(view)
                .throttleFirst(SINGLECLICK_DURATION, TimeUnit.MILLISECONDS)
                .subscribe {
                    method.invoke()
                }
        }

        /**
         * 单击，扩展写法：view.onClick { }
         */
        @JvmName("onClickExtension")
        fun View.onClick(method: () -> Unit) = onClick(this, method)

    }
}
