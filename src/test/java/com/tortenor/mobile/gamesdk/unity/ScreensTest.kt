/*
 * Walks each screen family of the SDK from a cold start: login, user centre, account deletion, the
 * maintenance barrier and the web pages. Views are tapped and read by id through AndroidHost.
 * Every test calls start(), which runs the local backend with optional settings, clears Unity's
 * message list, starts the host and waits for initSdk to finish. meta() must run before start() so
 * the changed meta-data is read first. @Before clears the account singletons, and @After stops the
 * backend that start() assigned to the lateinit field.
 */
package com.tortenor.mobile.gamesdk.unity

import android.webkit.WebView
import android.widget.TextView
import backend.BackendServer
import com.solveza.m.en.reverse1999.GameActivity
import com.tortenor.mobile.await
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.ui.UiTestSupport.resetSingleton
import com.tortenor.mobile.overseas.ui.activity.login.LoginLeadCodeActivity
import com.tortenor.mobile.overseas.ui.activity.login.WelcomeActivity
import com.tortenor.mobile.overseas.ui.db.AppDatabase
import com.tortenor.mobile.overseas.ui.dialog.ProtocolDialog
import com.tortenor.mobile.overseas.ui.dialog.accountDelete.ConfirmTipDialog
import com.tortenor.mobile.overseas.ui.dialog.accountDelete.FinalTipDialog
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.startBackend
import com.unity3d.player.UnityPlayer
import host.AndroidHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each screen family opens from the program's start and shows its views and texts. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private val host = AndroidHost()
    private lateinit var backend: BackendServer
    /**
     * Base of the pages the backend serves on port 18080. Web view URLs are compared with it
     * either exactly or as a prefix before a query string.
     */
    private val pages = "http://127.0.0.1:18080/pages/"

    /** The account manager and its database outlive a test; each test starts with no saved login. */
    @Before
    fun forgetLogins() {
        resetSingleton(AppDatabase::class.java)
        resetSingleton(AccountInfoManager::class.java)
    }

    @After
    fun stopBackend() = backend.stop()

    /** A build with other settings: the meta-data is changed before the program starts. */
    private fun meta(key: String, value: String) {
        // Robolectric's mutable package info lets the test rewrite the application meta-data in
        // place. initLocalSetting then re-reads it, so the new value counts only after that call.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString(key, value)
        BaseSdkLocalConfig.get().initLocalSetting(app)
    }

    /**
     * Order matters here: the backend runs before the host starts, and the listener named Game is
     * set before initSdk so the init callback has its Unity target. Settings are key/value pairs
     * passed to startBackend, such as maintenance.inMaintenance.
     */
    private fun start(vararg settings: Pair<String, String>) {
        backend = startBackend(*settings)
        UnityPlayer.sentMessages.clear()
        host.start()
        host.call("setUnityListener Game")
        host.call("initSdk")
        await { UnityStaticSdk.isSdkInit() }
    }

    /**
     * The found view is cast, so an id that names anything other than a TextView throws
     * ClassCastException instead of failing an assertion.
     */
    private fun text(id: String) = (host.find(id) as TextView).text.toString()

    private fun url(id: String) = (host.find(id) as WebView).url

    /**
     * On each poll the host settles before the check, so the welcome page that sits between the
     * accept tap and the login callback can run to its end.
     */
    private fun loggedIn() = await { host.settle(50, 50); UnityPlayer.sentMessages.any { "nativeLoginCallBack" in it } }

    /**
     * The accept button needs the all-protocols checkbox ticked first. The accept tap then leads
     * through the welcome page to the login callback.
     */
    private fun loginAsGuest() {
        host.call("loginSdk")
        host.tap("overseas_guest_btn_id")
        host.tap("overseas_agreementactivity_allprotocol_checkbox_id")
        host.tap("overseas_agreementactivity_accept_btn_id")
        loggedIn()
    }

    @Test
    fun loginScreensOpen() {
        // The jp area is set so that the lead code button is offered on the login method screen.
        meta("tortenor_sdkArea", "jp")
        start()
        host.call("loginSdk")
        assertEquals("Choose a Login Method", text("overseas_titleview_title_tv_id"))
        host.tap("overseas_leadcode_btn_id")
        assertTrue(host.top is LoginLeadCodeActivity)
        host.tap("overseas_leadcodeloginactivity_back_btn_id")
        host.tap("overseas_solveza_btn_id")
        assertEquals("Email Login", text("overseas_titleview_title_tv_id"))
        host.tap("overseas_loginblueaccountfragment_forgotpwd_tv_id")
        assertEquals("Reset Password", text("overseas_titleview_title_tv_id"))
        host.tap("overseas_titleview_back_btn_id")

        // The guest path is walked by hand here rather than with loginAsGuest, so the terms page
        // and the welcome screen can be checked along the way.
        host.tap("overseas_guest_btn_id")
        host.tap("overseas_agreementactivity_termsofservice_tv_id")
        assertEquals(pages + "terms", url("overseas_commonweb_id"))
        host.back()
        host.tap("overseas_agreementactivity_allprotocol_checkbox_id")
        // The accept button is clicked on the view itself. The loop below settles the host until
        // the welcome activity is on top.
        host.find("overseas_agreementactivity_accept_btn_id").performClick()
        await { host.settle(50, 50); host.top is WelcomeActivity }
        assertTrue(host.find("overseas_welcome_fragment_welcome_cl_id").isShown)
        loggedIn()

        // After a logout, the saved login makes loginSdk open the history screen, whose pulldown
        // lists the guest account.
        host.call("logoutSdk")
        host.call("loginSdk")
        assertEquals("Log In", text("overseas_historyloginfragment_sure_btn_id"))
        host.tap("overseas_historyloginfragment_pulldown_icon_id")
        assertTrue(host.find("overseas_history_useritem_tv_id").isShown)
    }

    @Test
    fun userCentreScreensOpen() {
        meta("tortenor_sdkArea", "jp")
        start()
        loginAsGuest()
        host.call("showUserCenter")
        host.tap("overseas_usercenterindexfragment_policies_cl_id")
        assertEquals("Privacy Policy", text("overseas_readprotocolfragment_privacypolicy_tv_id"))
        host.tap("overseas_readprotocolfragment_back_img_id")
        host.tap("overseas_usercenterindexfragment_accountmanager_cl_id")
        host.tap("overseas_accountmanagerfragment_leadcode_cl_id/overseas_accountinfoitem_bind_btn_id")
        // The bind dialog shows the guest's user id, compared here with the only user the backend
        // holds.
        assertEquals("${backend.accounts().users().single().userId}", text("overseas_leadcodebinddialog_id_tv_id"))
        host.tap("overseas_leadcodebinddialog_canncel_btn_id")

        // The link dialog opens on its mail step; the password step comes after the code.
        host.tap("overseas_accountmanagerfragment_blueaccount_cl_id/overseas_accountinfoitem_bind_btn_id")
        assertEquals("Next", text("overseas_bindblueaccountdialog_btn_id"))
        assertFalse(host.find("overseas_bindblueaccountdialog_settingpwd_view_id").isShown)
        host.type("overseas_loginemailverifyview_email_edit_id", "uc@example.com")
        host.tap("overseas_getcaptchaview_btn_id")
        // The captcha is looked up with the mail and 3, the same arguments the mail-bind flow in
        // AccountJobsTest uses.
        host.type("overseas_getcaptchaview_edit_id", backend.accounts().lastCaptcha("uc@example.com", 3))
        host.tap("overseas_bindblueaccountdialog_btn_id")
        assertEquals("Link", text("overseas_bindblueaccountdialog_btn_id"))
        host.type("overseas_loginsettingpwdview_pwd1_edit_id", "abc12345")
        host.type("overseas_loginsettingpwdview_pwd2_edit_id", "abc12345")
        Thread.sleep(1500) // the button takes one tap in 1.5 s
        host.tap("overseas_bindblueaccountdialog_btn_id")
        host.tap("overseas_accountbindsuccesstipdialog_btn_id")

        // So does the change-password dialog.
        host.tap("overseas_accountinfoitem_accountinfo_cl_id")
        host.tap("overseas_blueaccountoperatedialog_changepwd_tv_id")
        assertEquals("A verification code will be sent to uc@example.com.", text("overseas_usercenteremailverifyview_tip_tv_id"))
        assertEquals("Confirm", text("overseas_blueaccountchangepwddialog_btn_id"))
        assertFalse(host.find("overseas_blueaccountchangepwddialog_settingpwd_view_id").isShown)
    }

    @Test
    fun accountDeletionDialogsOpen() {
        // No area meta-data is set here, unlike the login and user centre tests.
        start()
        loginAsGuest()
        host.call("showUserCenter")
        host.tap("overseas_usercenterindexfragment_deleteaccount_cl_id")
        assertTrue(host.dialog is ConfirmTipDialog)
        host.tap("overseas_accountdeleteconfirmtipdialog_next_btn_id")
        assertEquals(pages + "delete", url("overseas_commonwebview_webview_id"))
        // host.link follows a link inside the web view. Following the privacy link opens a
        // protocol dialog over the delete page, which the sure button closes.
        host.link("overseas_commonwebview_webview_id", pages + "privacy")
        assertTrue(host.dialog is ProtocolDialog)
        assertEquals(pages + "privacy", url("overseas_commonwebview_webview_id"))
        host.tap("overseas_dialog_protocol_sure_btn_id")
        host.tap("overseas_accountdeleteprotocoldialog_readprotocol_checkbox_id")
        host.tap("overseas_accountdeleteprotocoldialog_next_btn_id")
        // The guest's imageCode is filled in by the backend after the protocol step, so the test
        // polls for it before typing it.
        val guest = backend.accounts().users().single()
        await { guest.imageCode != null }
        host.type("overseas_imagecodeverifyview_code_edit_id", guest.imageCode)
        host.tap("overseas_securityverificationdialog_next_btn_id")
        assertTrue(host.dialog is FinalTipDialog)
        host.tap("overseas_accountdeletefinaltipdialog_confirm_btn_id")
        host.tap("overseas_accountdeletecommitsuccesstipdialog_logout_btn_id")

        // After the deletion commit and the logout, a new guest login meets the deleted account
        // and offers to reactivate it.
        host.call("loginSdk")
        host.tap("overseas_guest_btn_id")
        assertEquals("Reactivate", text("overseas_accountdeletelogintipdialog_next_btn_id"))
    }

    @Test
    fun stopServiceShowsTheBarrier() {
        // This backend setting puts the server in maintenance, so stopService shows the barrier
        // with the texts the backend returns.
        start("maintenance.inMaintenance" to "true")
        host.call("stopService")
        await { host.settle(50, 50); text("frame_stopservice_title_tv_id") == "Server maintenance" }
        assertEquals("The game is being updated.", text("frame_stopservice_updatecontent_tv_id"))
        assertEquals("Maintenance is under way.", text("frame_stopservicecontent_tv_id"))
        assertTrue(host.find("frame_stopservice_time_minute_tv_id").isShown)
    }

    @Test
    fun webPagesOpen() {
        // A sub-channel id is put into the meta-data before the start.
        meta("tortenor_subChannelId", "4201")
        start()
        loginAsGuest()
        host.call("""openSoJump {"url":"${pages}terms","id":"s1"}""")
        // Only the prefix is compared, because the opened URL carries a query string after the
        // page path.
        assertTrue(url("frame_sojumpactivity_webview_id")!!.startsWith(pages + "terms?"))
        host.back()
        // The pay call opens a payment web view on the pay page, again with a query appended.
        host.call("""doPay {"productId":"gem_60","amount":99,"currency":"USD","goodsId":"g60","goodsName":"60 Gems","gameOrderId":"go-1"}""")
        assertTrue(url("overseas_paymentweb_id")!!.startsWith(pages + "pay?"))
        host.back()
        // host.push returns a description of the notification it posted. The game activity stays
        // on top afterwards.
        assertEquals("notification: Event / A new event has begun", host.push("Event", "A new event has begun"))
        assertTrue(host.top is GameActivity)
    }
}
