/*
 * Runs the pay flow end to end against a local backend started in each test. The tests drive the
 * SDK as the game would, through host calls and UnityStaticSdk. They then read what it reports
 * back through unityMessage and what reached the server through backend.payments(). Each test
 * stops the backend in a finally block, so a failed assertion does not leave it running into the
 * next test. Orders come in a "frame" and a "ui" side, and the tests check how the two link and
 * which status each side gets.
 */
package com.tortenor.mobile.overseas.ui.manager.pay

import android.webkit.WebView
import com.tortenor.mobile.await
import com.tortenor.mobile.gamesdk.unity.UnityStaticSdk
import com.tortenor.mobile.loggedIn
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiTestSupport.offMain
import com.tortenor.mobile.overseas.ui.activity.XsollaWebActivity
import com.tortenor.mobile.overseas.ui.db.AppDatabase
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.manager.pay.platform.GooglePayManager
import com.tortenor.mobile.startBackend
import com.tortenor.mobile.started
import com.tortenor.mobile.unityMessage
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayJobsTest {

    /**
     * The pay request used by every test: productId gem_60 is the product queried elsewhere, and
     * goodsName, amount and currency reappear in the page URL checked at the end.
     */
    private val pay = """{"gameRoleInfo":{"serverId":"1","serverName":"S1","roleId":"r1","roleName":"Hero"},""" +
        """"productId":"gem_60","amount":99,"currency":"USD","goodsId":"g1","goodsName":"Gems","gameOrderId":"go1"}"""

    /** The sub-channel the manifest would give, read again as the application's start reads it. */
    private fun subChannel(id: Int) {
        val app = RuntimeEnvironment.getApplication()
        // Writes into Robolectric's mutable package info, and initLocalSetting is called right
        // after so the config picks up the new id.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putInt("tortenor_subChannelId", id)
        BaseSdkLocalConfig.get().initLocalSetting(app)
    }

    @Test
    fun payPlacesBothOrdersAndEndsUnpaidAtTheMissingStore() {
        val backend = startBackend()
        try {
            loggedIn().call("doPay $pay")
            // Google Play Billing has no store service to bind to: the product query fails (-1).
            assertEquals("""{"code":915,"msg":"Purchases could not be checked.(-1)"}""", unityMessage("nativePayCallBack"))
            val (frame, ui) = backend.payments().orders()
            assertEquals(listOf("frame", "ui"), listOf(frame.side, ui.side))
            // The ui order points at the frame order by its id and carries the same sign and
            // timestamp. payChannelId is 1 on this default path, against 7 under sub-channel 4005
            // below.
            assertEquals(listOf(frame.orderId, frame.sign, frame.timestamp, 1), listOf(ui.outOrderId, ui.sign, ui.timestamp, ui.payChannelId))
            // The status updates arrive after the callback, so the test polls until both sides are
            // reported before it checks them.
            await { backend.payments().statusUpdates().size == 2 }
            assertEquals(setOf("frame" to 2001, "ui" to 2001), backend.payments().statusUpdates().map { it.side() to it.status() }.toSet())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun productQueryEndsAtTheMissingStore() {
        val backend = startBackend()
        try {
            started().call("""queryProductList {"payType":"inapp","productIdList":["gem_60"]}""")
            assertEquals("""{"code":-1,"msg":"Service connection is disconnected."}""", unityMessage("nativeQueryProductDetailsCallback"))
            assertEquals("[]", UnityStaticSdk.getProductList())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aSecondPayWithinASecondIsDropped() {
        val backend = startBackend()
        try {
            val host = loggedIn()
            // Two direct calls back to back fall inside the one-second throttle, so only the first
            // places a frame order.
            UnityStaticSdk.doPay(pay)
            UnityStaticSdk.doPay(pay)
            unityMessage("nativePayCallBack")
            assertEquals(1, backend.payments().orders().count { it.side == "frame" })
            // A second later the next pay goes through.
            Thread.sleep(1000)
            host.call("doPay $pay")
            await { UnityPlayer.sentMessages.count { "nativePayCallBack" in it } == 2 }
            assertEquals(2, backend.payments().orders().count { it.side == "frame" })
        } finally {
            backend.stop()
        }
    }

    @Test
    fun payNotifyLeftInTheDatabaseIsSentAgainOnEnterGame() {
        val app = RuntimeEnvironment.getApplication()
        // The resend loop's first tick comes after 20 s; the test does not wait that long.
        val delay = GooglePayManager::class.java.getDeclaredField("DEFAULT_RESTAR_TIME").apply { isAccessible = true }
        delay.set(GooglePayManager.get(), 100L)
        val backend = startBackend()
        try {
            val host = loggedIn()
            host.call("doPay $pay")
            unityMessage("nativePayCallBack")
            // The record takes its user id and order id from this pay's ui order, so the resent
            // notify names an order the backend knows.
            val order = backend.payments().orders().single { it.side == "ui" }
            // An earlier purchase of this order whose notify did not reach the server.
            val dao = AppDatabase.getInstance(app).payNotifyDao()
            offMain {
                dao.insertOrUpdatePayNotifyBeanInfo(PayNotifyBean().apply {
                    userId = order.userId.toString(); orderId = order.orderId; productId = "gem_60"; purchaseToken = "token-1"; hasConsumed = true
                })
            }
            // The record is inserted before enterGame, so the resend pass started here finds it.
            host.call("""enterGame {"serverId":"1","roleId":"r1","roleName":"Hero"}""")
            await { backend.payments().notifies().isNotEmpty() }
            assertEquals(listOf("google", order.orderId, "token-1"), backend.payments().notifies().single().run { listOf(channel(), orderId(), purchaseToken()) })
            // Once the server has taken the notify, the row leaves the database. The read goes
            // through offMain because Room refuses the main thread.
            await { offMain { dao.getPayNotifyBean() }.isEmpty() }
        } finally {
            delay.set(GooglePayManager.get(), 20_000L)
            backend.stop()
        }
    }

    @Test
    fun subChannelPicksTheBillingPath() {
        val backend = startBackend()
        try {
            // Huawei: the order names Huawei's pay channel and the IAP stand-in answers unavailable.
            subChannel(4005)
            val host = loggedIn()
            host.call("doPay $pay")
            assertTrue(unityMessage("nativePayCallBack").startsWith("{\"code\":503,"))
            // The order's payChannelId is 7 on sub-channel 4005, against 1 on the default path.
            assertEquals(7, backend.payments().orders().single { it.side == "ui" }.payChannelId)
            await { backend.payments().statusUpdates().size == 2 }
            host.call("""queryProductList {"payType":"0","productIdList":["gem_60"]}""")
            assertTrue(unityMessage("nativeQueryProductDetailsCallback").startsWith("{\"code\":503,"))

            // Xsolla: the web payment list is fetched and its page opens for the product.
            subChannel(4201)
            // initSdk runs again so the SDK takes up sub-channel 4201 before the next pay.
            host.call("initSdk")
            Thread.sleep(1000) // past the one-second pay throttle
            host.call("doPay $pay")
            val web = (host.top as XsollaWebActivity).findViewById<WebView>(R.id.overseas_paymentweb_id)
            // The URL is the local backend's address plus goodsName, amount and currency from the
            // pay JSON and the language.
            assertEquals("http://127.0.0.1:18080/pages/pay?goodsName=Gems&amount=99&currency=USD&language=en", shadowOf(web).lastLoadedUrl)
        } finally {
            backend.stop()
        }
    }
}
