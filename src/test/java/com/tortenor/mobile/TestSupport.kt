package com.tortenor.mobile

import android.os.Looper
import backend.BackendServer
import com.tortenor.mobile.overseas.ui.UiTestSupport.resetSingleton
import com.tortenor.mobile.overseas.ui.db.AppDatabase
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.pay.PayOrderInfoManager
import com.unity3d.player.UnityPlayer
import host.AndroidHost
import org.junit.Assert.assertTrue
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

/**
 * Starts the program as on a fresh install (no accounts or orders saved by an earlier test) and
 * initialises the SDK as the game does; the Unity listener is "Game".
 */
fun started(): AndroidHost {
    listOf(AppDatabase::class.java, AccountInfoManager::class.java, PayOrderInfoManager::class.java).forEach { resetSingleton(it) }
    return AndroidHost().start().apply {
        UnityPlayer.sentMessages.clear()
        call("setUnityListener Game")
        call("initSdk")
    }
}

/** [started], then logged in as a visitor, as the game and its user do. */
fun loggedIn(): AndroidHost = started().apply {
    call("loginSdk")
    tap("overseas_guest_btn_id")
    tap("overseas_agreementactivity_allprotocol_checkbox_id")
    tap("overseas_agreementactivity_accept_btn_id")
    assertTrue(unityMessage("nativeLoginCallBack").contains("\"code\":200"))
}

/** Waits for the first message to Unity's object "Game" calling this method and returns its argument. */
fun unityMessage(method: String, seconds: Int = 10): String {
    val prefix = "UnitySendMessage Game $method "
    await(seconds) { UnityPlayer.sentMessages.any { it.startsWith(prefix) } }
    return UnityPlayer.sentMessages.first { it.startsWith(prefix) }.removePrefix(prefix)
}
