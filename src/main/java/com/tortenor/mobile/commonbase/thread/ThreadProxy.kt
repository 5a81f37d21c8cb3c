/*
 * Lazy singleton that holds a main-looper handler and a cached thread pool, used to move work
 * between background threads and the UI thread.
 */
package com.tortenor.mobile.commonbase.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 主线程/后台线程切换
 */
class ThreadProxy private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable runs synchronously before this call returns; on any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    /**
     * Runs on the main thread after delayMillis, whichever thread posts it.
     */
    fun runOnMainThread(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    companion object {
        private val threadProxy by lazy { ThreadProxy() }

        @JvmStatic
        fun getInstance(): ThreadProxy = threadProxy
    }
}
