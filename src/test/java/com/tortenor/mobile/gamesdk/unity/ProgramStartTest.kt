/*
 * Starts the app under Robolectric against a local backend, checks that launch lands on the game
 * activity, then drives the Unity bridge through setting a listener and initialising. It asserts
 * that Unity got an init callback carrying code 200 and that the SDK reports itself initialised.
 */
package com.tortenor.mobile.gamesdk.unity

import com.solveza.m.en.reverse1999.GameActivity
import com.tortenor.mobile.await
import com.tortenor.mobile.startBackend
import com.unity3d.player.UnityPlayer
import host.AndroidHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {

    @Test
    fun launcherReachesGameActivityAndInitReachesUnity() {
        val backend = startBackend()
        try {
            val host = AndroidHost().start()
            assertTrue(host.top is GameActivity)

            // The message list is shared across tests, so clearing it first limits the later
            // search to what this run sends.
            UnityPlayer.sentMessages.clear()
            host.call("setUnityListener Game")
            host.call("initSdk")
            await { UnityPlayer.sentMessages.any { it.startsWith("UnitySendMessage Game nativeInitCallBack") } }
            assertTrue(UnityPlayer.sentMessages.first { "nativeInitCallBack" in it }.contains("\"code\":200"))
            assertTrue(UnityStaticSdk.isSdkInit())
        } finally {
            backend.stop()
        }
    }
}
