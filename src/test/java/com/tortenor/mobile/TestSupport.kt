package com.tortenor.mobile

import android.os.Looper
import backend.BackendServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.FileReader
import java.util.Properties

/** Starts the backend stand-in on the port its settings give, where the app's host settings point. */
fun startBackend(vararg overrides: Pair<String, String>): BackendServer {
    val settings = Properties().apply { FileReader("stubs/backend/backend.properties").use { load(it) } }
    overrides.forEach { (key, value) -> settings.setProperty(key, value) }
    return BackendServer.start(settings)
}

/** Runs the main looper until the condition holds, while background work (HTTP) goes on. */
fun await(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("condition not reached in $seconds s")
}
