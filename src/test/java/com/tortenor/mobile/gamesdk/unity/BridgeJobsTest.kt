/*
 * Drives the Unity bridge end to end under Robolectric: each test boots the host through started()
 * or loggedIn(), issues bridge calls as text commands with host.call, and checks the effects where
 * they land, in the local backend's recorded events and accounts, in messages queued for Unity, in
 * intents sent outside the app, and in toasts, notifications, logs and shadowed system services.
 * Tests that start the backend stop it in a finally block so a later test can start it again.
 * UnityPlayer.sentMessages is cleared by started(), so tests built on it see only their own
 * messages.
 */
package com.tortenor.mobile.gamesdk.unity

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.WindowManager
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import com.solveza.m.en.reverse1999.GameActivity
import com.tortenor.mobile.await
import com.tortenor.mobile.commonbase.utils.EarphoneReceiverUtils
import com.tortenor.mobile.loggedIn
import com.tortenor.mobile.overseas.frame.R
import com.tortenor.mobile.overseas.frame.activity.SoJumpActivity
import com.tortenor.mobile.overseas.frame.activity.StopServiceActivity
import com.tortenor.mobile.overseas.ui.service.OverseasFirebaseMessagingService
import com.tortenor.mobile.startBackend
import com.tortenor.mobile.started
import com.tortenor.mobile.unityMessage
import com.unity3d.player.UnityPlayer
import host.AndroidHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BridgeJobsTest {

    /**
     * Robolectric supplies a fresh application for each test.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Role JSON reused by createRole and enterGame; its roleId r1 is what the backend assertions
     * search for.
     */
    private val role = """{"serverId":"1","serverName":"S1","roleId":"r1","roleName":"Hero"}"""

    /**
     * Writes a fresh 4x4 PNG into the cache dir on each call; the share test relies on that
     * location for the FileProvider content URI.
     */
    private fun image() = File(app.cacheDir, "shot.png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Messages logged under one tag, in order, for asserting on SDK output that has no UI here.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun roleReportsReachTrackingAndTheBackend() {
        val backend = startBackend()
        try {
            // Firebase hands the service a token; the SDK uploads it after enterGame.
            Robolectric.buildService(OverseasFirebaseMessagingService::class.java).create().get().onNewToken("fcm-1")
            val host = loggedIn()
            host.call("createRole $role")
            // Polling rather than asserting once, since uploads run on background threads while
            // await idles the main looper.
            await { backend.events().any { it.path() == "/frame/user/userinfo/role/upload" && "\"roleId\":\"r1\"" in it.body() } }
            host.call("enterGame $role")
            await { backend.events().any { "\"#type\":\"user_set\"" in it.body() && "\"#account_id\":\"r1\"" in it.body() } }
            // The token handed to the service at the start must be the one stored on the single
            // user account, given twelve seconds instead of the default ten.
            await(12) { backend.accounts().users().single().fcmToken == "fcm-1" }
            host.call("""updateRole {"roleId":"r1","roleName":"Hero II"}""")
            // updateRole takes effect locally: the tracking properties change at once, with no
            // await.
            assertTrue(UnityStaticDataTrack.getDataTrackProperties().contains("\"role_name\":\"Hero II\""))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun shareSendsTheImageToTwitterAndEndsAtFacebooksDialogCheck() {
        // Registering both packages makes the share code treat those clients as installed.
        listOf("com.twitter.android", "com.facebook.katana").forEach { shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it }) }
        val host = started()
        host.call("setShareEnabled true")
        assertEquals(true, host.call("isShowShareButton"))
        // The client check for platform 12 reports false even though the share to that platform
        // still goes out below.
        assertEquals(false, host.call("isPlatformClientValid 12"))
        host.call("""doShare {"shareContentType":2,"imagePath":"${image()}","sharePlatform":12}""")
        val send = host.outside.single { it.action == Intent.ACTION_SEND }
        assertEquals("com.twitter.android", send.`package`)
        // The image under cacheDir maps to the /cache/ segment of the app's FileProvider URI.
        assertEquals("content://com.solveza.m.en.reverse1999.fileprovider/cache/shot.png", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        assertEquals("""{"code":200,"msg":"分享完成"}""", unityMessage("nativeSocialShareCallBack"))
        // A share without a content type is refused with an error, not a crash.
        host.call("""doShare {"imagePath":"${image()}","sharePlatform":12}""")
        // last() is used because unityMessage() returns the first matching message and would find
        // the earlier success again.
        assertEquals("""UnitySendMessage Game nativeSocialShareCallBack {"code":-1,"msg":"分享出错"}""", UnityPlayer.sentMessages.last())
        // Facebook's dialog needs the genuine Facebook app, which is not here: the share ends in 10008.
        host.call("""doShare {"shareContentType":2,"imagePath":"${image()}","sharePlatform":11}""")
        // Awaited because the failure comes back asynchronously.
        await { UnityPlayer.sentMessages.last().endsWith("""{"code":-1,"msg":"分享出错:(10008)"}""") }
    }

    @Test
    fun savedImageLandsInTheGallery() {
        val host = started()
        host.call("saveImage ${image()}")
        // Waiting for the toast first ensures the insert has been recorded before the content
        // resolver is inspected.
        await { ShadowToast.getTextOfLatestToast() == "Image saved." }
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        // One insert into the external images collection under a relative path, the scoped-storage
        // way of placing a file in the gallery.
        assertEquals("DCIM/GameGallery", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
    }

    @Test
    fun customerServiceOpensInTheGamesLanguage() {
        val host = started()
        // The language must be set before support opens; the log line checks it was passed on as
        // ja.
        host.call("setLanguage ja")
        host.call("openCostumerService help")
        assertTrue(logs("AIHelpSupport").single().startsWith("show E001 for appId=local-service-app domain=local.aihelp.net language=ja"))
    }

    @Test
    fun surveyOpensOnTheSignedUrl() {
        val host = started()
        host.call("""openSoJump {"url":"http://127.0.0.1:18080/pages/survey","id":"7"}""")
        val survey = host.top as SoJumpActivity
        val url = shadowOf(survey.findViewById<WebView>(R.id.frame_sojumpactivity_webview_id)).lastLoadedUrl
        // Before any role exists sojumpparm is the literal null; the sign is checked only for
        // being 40 hex digits.
        assertTrue(url, Regex("""http://127\.0\.0\.1:18080/pages/survey\?sojumpparm=null&q60001=\w+&q60002=1001&q60003=200&q60004=[-0-9a-f]+&parmsign=[0-9a-f]{40}""").matches(url))
        // A role id with a '#' reaches the survey whole.
        host.call("""createRole {"serverId":"1","roleId":"Hero#1234","roleName":"Hero"}""")
        host.call("""openSoJump {"url":"http://127.0.0.1:18080/pages/survey","id":"7"}""")
        val roleUrl = shadowOf((host.top as SoJumpActivity).findViewById<WebView>(R.id.frame_sojumpactivity_webview_id)).lastLoadedUrl
        // Uri.parse decodes the parameter, so this passes only if the '#' was encoded and did not
        // start a URL fragment.
        assertEquals("Hero#1234", Uri.parse(roleUrl).getQueryParameter("sojumpparm"))
    }

    @Test
    fun maintenanceNoticeShowsTheBarrierAndClosesWhenTheCountdownEnds() {
        // No started(): the maintenance screen is opened without initialising the SDK.
        val host = AndroidHost().start()
        // The stand-in counts down to its own start plus the offset.
        var backend = startBackend("maintenance.inMaintenance" to "true", "maintenance.endOffsetSeconds" to "3")
        try {
            host.call("stopService")
            assertTrue(host.top is StopServiceActivity)
            val screen = host.screen()
            listOf("\"Server maintenance\"", "\"The game is being updated.\"", "\"Maintenance is under way.\"", "\"Please come back later.\"", "frame_stopservice_time_second_tv_id TextView \"0")
                .forEach { assertTrue(screen, it in screen) }
            // settle() runs inside the poll so the switch back to GameActivity when the
            // three-second countdown ends is processed.
            await { host.settle(); host.top is GameActivity }
            // No end time known: a tip instead of the countdown.
            backend.stop()
            // A new backend is needed to change its settings, since startBackend hands them over
            // only at start.
            backend = startBackend("maintenance.inMaintenance" to "true", "maintenance.endOffsetSeconds" to "0")
            host.call("stopService")
            assertTrue(host.find("frame_stopservice_notime_tip_tv_id").isShown)
            assertFalse(host.find("frame_stopservice_time_second_tv_id").isShown)
            host.back() // ends its polling
        } finally {
            backend.stop()
        }
    }

    @Test
    fun updateStartsTheStoreAndReviewRunsUpToThePlayStore() {
        val host = started()
        host.call("updateGame https://play.example/store")
        // The update URL leaves the app as a single VIEW intent carrying that exact data.
        assertEquals("https://play.example/store", host.outside.single { it.action == Intent.ACTION_VIEW }.dataString)
        host.call("appReview {}")
        // Review cannot complete here; the test only checks it got as far as the logged error.
        await { logs("CrashSight").any { "Review Error(-1)" in it } }
    }

    @Test
    fun notificationSettingsOpenAndPushMessagesShowANotification() {
        val host = started()
        // Asserted true before any settings change.
        assertEquals(true, host.call("isNotificationEnable"))
        host.call("openNotificationSettings")
        assertEquals(app.packageName, host.outside.single { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS }.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // The bundle keys follow the FCM naming RemoteMessage reads notification title and body
        // from, so the service treats it as a notification message.
        val push = RemoteMessage(Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.notification.title", "Event"); putString("gcm.notification.body", "Starts now") })
        Robolectric.buildService(OverseasFirebaseMessagingService::class.java).create().get().onMessageReceived(push)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Event", shown.extras.getString("android.title"))
        // The notification is posted on the channel id the SDK uses, asserted literally.
        assertEquals("4001", shown.channelId)
    }

    @Test
    fun deviceStateAndGettersReachUnity() {
        // A fresh process has no earphone receiver yet (Robolectric keeps statics from earlier tests).
        EarphoneReceiverUtils::class.java.getDeclaredField("isRegister").apply { isAccessible = true }.setBoolean(null, false)
        val host = started()
        // Network status is sent during start, so no call precedes waiting for it.
        assertEquals("""{"code":200,"msg":"1"}""", unityMessage("nativeNetworkStatusCallBack"))
        // Sticky, so the receiver gets it whenever it registers; level 37 of scale 100 is reported
        // as 37.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 100).putExtra("status", 2))
        assertEquals("""{"code":1,"msg":"37"}""", unityMessage("nativeBatteryInfoCallBack"))
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        assertEquals("""{"code":1,"msg":"2"}""", unityMessage("nativeEarphoneStatusChangeCallBack"))
        // isEarphoneContact turning true shows the receiver kept the plug state, not just
        // forwarded the event.
        assertTrue(UnityStaticSdk.isEarphoneContact())
        host.call("setSystemMediaVolume 60")
        assertEquals(60, UnityStaticSdk.getSystemMediaVolume())
        // All four ids are returned as strings.
        assertEquals(listOf("200", "4001", "1001", "game"), listOf(UnityStaticSdk.getChannelId(), UnityStaticSdk.getSubChannelId(), UnityStaticSdk.getGameId(), UnityStaticSdk.getGameCode()))
        assertEquals(3, UnityStaticSdk.getRunEvnType())
        assertTrue(UnityStaticSdk.getDeviceInfo().contains("\"deviceManufacturer\":\"robolectric\""))
    }

    @Test
    fun toolsReadTheScreenStorageManifestAndPermissions() {
        val host = started()
        assertEquals("""{"x":0,"y":0,"width":320,"height":470}""", UnityStaticTool.getSafeArea())
        // gameId is 1001 here, not the 12 set in ManifestUtilsTest, because that test's meta-data
        // override lived only in its own application.
        assertEquals(listOf(1001, true, "en"), listOf(UnityStaticTool.getIntMetaData("tortenor_gameId"), UnityStaticTool.getBoolMetaData("tortenor_share"), UnityStaticTool.getStringMetaData("tortenor_sdkArea")))
        host.call("setScreenBrightness 100")
        assertEquals(100, host.call("getScreenBrightness"))
        host.call("turnOnScreenLighting")
        // Keep-screen-on is applied as a window flag on the top activity.
        assertTrue(host.top!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // 100 blocks total, 40 free, 30 available; with the shadow's 4096-byte blocks, available
        // size is 30 * 4096 = 122880 bytes and total 409600.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30)
        assertEquals(listOf(30 * 4096L, 100 * 4096L), listOf(UnityStaticTool.getAvailableInternalSize(), UnityStaticTool.getTotalInternalSize()))
        // Storage permissions are checked as the image permission.
        assertFalse(UnityStaticTool.checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Granting only the image permission turns the storage check true, which proves the
        // mapping.
        assertTrue(UnityStaticTool.checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    @Test
    fun trackingReachesTheTrackingHostAndConsentItsStandIn() {
        // isOpenCMP switches on the consent path so openCmpBanner has something to do.
        val backend = startBackend("init.isOpenCMP" to "true")
        try {
            val host = started()
            // Event properties travel as a JSON string inside JSON, hence the escaped quotes.
            host.call("""track {"eventName":"gacha_pull","propertiesStringJson":"{\"count\":10}"}""")
            host.call("""profileSet {"vip":3}""")
            await { backend.events().any { "\"#event_name\":\"gacha_pull\"" in it.body() && "\"count\":10" in it.body() } }
            // profileSet reaches the backend as a user_set event carrying the property.
            await { backend.events().any { "\"#type\":\"user_set\"" in it.body() && "\"vip\":3" in it.body() } }
            host.call("openCmpBanner")
            // The consent layer logs that it did not open, and no dialog is left showing.
            assertTrue(logs("CmpManager").single().startsWith("consent layer not opened"))
            assertEquals(null, host.dialog)
        } finally {
            backend.stop()
        }
    }
}
