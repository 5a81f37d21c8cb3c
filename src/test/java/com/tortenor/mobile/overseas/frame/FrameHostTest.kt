/*
 * Checks host selection and background jobs in the frame layer. It covers the base URLs
 * HostManager builds from the runtime environment, how repeated host errors move to the standby
 * environment and persist it, and that role creation is uploaded. It also checks that a logout
 * cancels pending token refreshes and that a failed init falls back to the saved init config. The
 * chosen environment is kept in shared preferences under BaseSdkLocalConfig as
 * tortenor_runtime_env_now, which is what initLocalSetting restores.
 */
package com.tortenor.mobile.overseas.frame

import android.os.Looper
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.gamesdk.unity.UnityStaticSdk
import com.tortenor.mobile.http.SwitchHostUtils
import com.tortenor.mobile.overseas.commonsdk.enum_.RuntimeEnv
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.frame.controller.XfSdkInfoManager
import com.tortenor.mobile.overseas.frame.entity.GameRoleInfo
import com.tortenor.mobile.overseas.frame.http.host.HostManager
import com.tortenor.mobile.overseas.frame.http.response.LoginVerifyResultInfo
import com.tortenor.mobile.await
import com.tortenor.mobile.startBackend
import host.AndroidHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FrameHostTest {

    @Test
    fun runtimeEnvironmentAndHostSwitchChooseTheHost() {
        // The manifest's tortenor_runtime_env 3 is Prod.
        assertEquals("http://127.0.0.1:18080/frame/sdk/init?gameId=1001", HostManager.get().getAccountUrl("/sdk/init"))
        assertEquals("http://127.0.0.1:18080/framepay/trade/order", HostManager.get().getPayUrl("/trade/order"))

        // Three failures on the host switch to the standby environment, which the next start reads.
        repeat(3) { SwitchHostUtils.get().updateJointHostErrorCount("127.0.0.1") }
        // After the three calls the account URL's host becomes localhost, while the port, path and
        // gameId stay the same.
        assertEquals("http://localhost:18080/frame/sdk/init?gameId=1001", HostManager.get().getAccountUrl("/sdk/init"))
        val app = RuntimeEnvironment.getApplication()
        assertEquals(RuntimeEnv.ProdBak.type, SharedPreferencesUtils.getInt(app, "BaseSdkLocalConfig", "tortenor_runtime_env_now"))
        BaseSdkLocalConfig.get().initLocalSetting(app)
        assertEquals(RuntimeEnv.ProdBak, BaseSdkLocalConfig.get().runtimeEnv)
    }

    @Test
    fun accountHostSwitchComesBackAfterTheUrlsAreReadAgain() {
        val app = RuntimeEnvironment.getApplication()
        // This is the ui module's HostManager, a different class from the frame one imported
        // above, with its own initUrls and changeRuntimeEnv.
        val hosts = com.tortenor.mobile.overseas.ui.http.host.HostManager.get()
        hosts.initUrls(app)
        // changeRuntimeEnv moves away from the environment the urls were last read for. The first
        // call here saves ProdBak, and after a re-read the second saves Prod again.
        hosts.changeRuntimeEnv()
        assertEquals(RuntimeEnv.ProdBak.type, SharedPreferencesUtils.getInt(app, "BaseSdkLocalConfig", "tortenor_runtime_env_now"))
        // The urls are read again in the same run: the next switch goes back to the primary.
        hosts.initUrls(app)
        hosts.changeRuntimeEnv()
        assertEquals(RuntimeEnv.Prod.type, SharedPreferencesUtils.getInt(app, "BaseSdkLocalConfig", "tortenor_runtime_env_now"))
    }

    @Test
    fun roleReportReachesTheBackend() {
        val backend = startBackend()
        try {
            // createRole uploads the role in the background, so the test polls the backend's event
            // log for the upload path before checking that the body carries the role id.
            XfSdkInfoManager.get().createRole(GameRoleInfo().apply { roleId = "role-7"; roleName = "Vertin" })
            await { backend.events().any { it.path().endsWith("/user/userinfo/role/upload") } }
            assertTrue(backend.events().single { it.path().endsWith("/role/upload") }.body().contains("role-7"))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aLogoutStopsTheTokenRefreshOfEveryLogin() {
        val backend = startBackend()
        try {
            AndroidHost().start()
            // A second login before the first refresh, then a logout: no refresh is sent, and so
            // no refused one shows its error.
            repeat(2) { XfSdkInfoManager.get().setUserVerifyInfo(LoginVerifyResultInfo().apply { expiresIn = 2; token = "t"; refreshToken = "r" }) }
            XfSdkInfoManager.get().logoutAccount()
            // With expiresIn 2, the 2500 ms sleep outlasts both tokens' life. Idling the main
            // looper then runs anything they posted, so any toast from a refresh would be counted.
            Thread.sleep(2500)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(0, ShadowToast.shownToastCount())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun failedInitFallsBackToTheCachedConfig() {
        // No backend runs: /sdk/init fails, and the flags come from the config the last start saved.
        val app = RuntimeEnvironment.getApplication()
        // A cached init config with the barrier flag set is saved before the host starts. The flag
        // still reads false after the start and turns true only once initSdk fails and falls back
        // to it.
        SharedPreferencesUtils.setString(app, "BaseSdkLocalConfig", "gamesdk_init_info", """{"isShowStopServiceBaffle":true}""")
        val host = AndroidHost().start()
        assertFalse(UnityStaticSdk.isShowStopServiceBaffle())
        host.call("setUnityListener Game")
        host.call("initSdk")
        await { UnityStaticSdk.isShowStopServiceBaffle() }
    }
}
