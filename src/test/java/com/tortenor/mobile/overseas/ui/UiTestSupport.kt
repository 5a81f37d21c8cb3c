package com.tortenor.mobile.overseas.ui

import android.os.Looper
import androidx.room.RoomDatabase
import org.junit.Assert.fail
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.robolectric.Shadows.shadowOf

/**
 * The ui layer keeps its managers and the Room database in lazy singletons, and Robolectric keeps
 * static state between test classes. Tests drop them so each starts as a fresh process would.
 */
object UiTestSupport {

    fun resetSingleton(owner: Class<*>) {
        val field = owner.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as? RoomDatabase)?.close()
        field.set(null, null)
    }

    /** Room refuses the main thread, which is the test thread under Robolectric. */
    fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().let { pool ->
        try { pool.submit(Callable { block() }).get() } finally { pool.shutdown() }
    }

    /** The managers write on Dispatchers.IO and report on the main looper; wait for both. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }
}
