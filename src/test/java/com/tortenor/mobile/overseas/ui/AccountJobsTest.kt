/*
 * Runs whole account journeys against a local backend whose Accounts store the tests both read and
 * change. These cover guest, mail, lead code and third-party logins, logout and switching, exit,
 * mail binding, deletion and reactivation, token refresh, and an account the server has forgotten.
 * Each journey starts at the app's launch and goes through the Unity bridge and the SDK screens.
 * The backend starts when the test instance is built and is stopped after each test. @Before
 * resets the statics, clears Unity's messages and starts fresh through nextStart(). tap() and
 * type() wait for their view, and until() settles the host on every poll, so requests and
 * countdowns can finish. Callbacks are counted through sent().
 */
package com.tortenor.mobile.overseas.ui

import android.util.Base64
import android.widget.TextView
import backend.Accounts
import backend.BackendServer
import com.solveza.m.en.reverse1999.GameActivity
import com.tortenor.mobile.await
import com.tortenor.mobile.commonbase.utils.EarphoneReceiverUtils
import com.tortenor.mobile.commonbase.utils.MD5Utils
import com.tortenor.mobile.gamesdk.unity.UnityStaticSdk
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.ui.UiTestSupport.resetSingleton
import com.tortenor.mobile.overseas.ui.activity.GoogleAuthActivity
import com.tortenor.mobile.overseas.ui.activity.login.LoginControllerActivity
import com.tortenor.mobile.overseas.ui.db.AppDatabase
import com.tortenor.mobile.overseas.ui.dialog.accountDelete.CoolDownLoginTipDialog
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.startBackend
import com.unity3d.player.UnityPlayer
import host.AndroidHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account jobs from the program's start, through the bridge and the screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private var backend: BackendServer = startBackend()
    private lateinit var host: AndroidHost
    /**
     * A getter rather than a stored value, so it follows the backend after a test replaces it.
     */
    private val accounts get() = backend.accounts()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Statics outlive a test: the account manager, its database and the earphone receiver start again, as in a new process.
        resetSingleton(AppDatabase::class.java)
        resetSingleton(AccountInfoManager::class.java)
        // Sets the receiver's mReceiver to null and isRegister to false through reflection, so the
        // next start finds them as in a fresh process.
        listOf("mReceiver" to null, "isRegister" to false).forEach { (name, value) ->
            EarphoneReceiverUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        UnityPlayer.sentMessages.clear()
        nextStart()
    }

    @After
    fun stop() = backend.stop()

    private fun nextStart() {
        host = AndroidHost().start().apply { quiet = 100 } // each step below waits for what it needs
        host.call("setUnityListener Game")
        host.call("initSdk")
        // until polls through await for up to its seconds, 10 unless given, and settles the host
        // with 50 ms of quiet before each check. Here it waits for both the init callback in Unity
        // and the server config in UiManagerImpl.
        until { sent("nativeInitCallBack").isNotEmpty() && UiManagerImpl.get().sdkServerConfig != null }
    }

    /** Waits while the program runs on, its clock too (the welcome page and the countdowns run on it). */
    private fun until(seconds: Int = 10, condition: () -> Boolean) = await(seconds) { host.settle(quietMillis = 50); condition() }

    /**
     * The prefix includes the listener name and a trailing space, so one method name does not also
     * match a longer name that starts with the same text.
     */
    private fun sent(method: String) = UnityPlayer.sentMessages.filter { it.startsWith("UnitySendMessage Game $method ") }

    private fun awaitLogins(count: Int) {
        // This waits for exactly count login callbacks in all. Earlier logins in the same test
        // count too, which is why later logins pass 2.
        until { sent("nativeLoginCallBack").size == count }
        assertTrue(sent("nativeLoginCallBack").last().contains("\"code\":200"))
    }

    private fun toast(id: Int) = app.getString(id)

    /** The user's hand, once the view is in front (a request's loading dialog may still be). */
    private fun tap(id: String) {
        // runCatching turns a find that throws into a retry, so the tap happens only once the view
        // can be found.
        until { runCatching { host.find(id) }.isSuccess }
        host.tap(id)
    }

    private fun type(id: String, text: String) {
        until { runCatching { host.find(id) }.isSuccess }
        host.type(id, text)
    }

    private fun guestLogin() {
        host.call("loginSdk")
        tap("overseas_guest_btn_id")
        tap("overseas_agreementactivity_allprotocol_checkbox_id")
        tap("overseas_agreementactivity_accept_btn_id")
        awaitLogins(1)
    }

    /** From the mail login screen: registers with the captcha the stand-in sent, which logs the account in. */
    private fun register(mail: String, pwd: String) {
        tap("overseas_loginblueaccountfragment_register_tv_id")
        type("overseas_loginemailverifyview_email_edit_id", mail)
        tap("overseas_getcaptchaview_btn_id")
        // The captcha request is asynchronous. Registration looks its captcha up with 1, while
        // binding uses 3, password change 6, unbinding 4 and deletion 5.
        until { accounts.lastCaptcha(mail, 1) != null }
        assertFalse(host.find("overseas_loginemailverifyview_email_edit_id").isEnabled) // locked while its captcha counts down
        type("overseas_getcaptchaview_edit_id", accounts.lastCaptcha(mail, 1))
        // The first tap on this shared button submits the captcha. The second, after the passwords
        // and the protocol box, registers.
        tap("overseas_loginblueaccountfragment_btn_id")
        type("overseas_loginsettingpwdview_pwd1_edit_id", pwd)
        type("overseas_loginsettingpwdview_pwd2_edit_id", pwd)
        tap("overseas_loginsettingpwdview_protocol_checkbox_id")
        tap("overseas_loginblueaccountfragment_btn_id")
        awaitLogins(1)
    }

    /**
     * Submits without waiting. Each caller waits for the outcome it expects, whether a toast or a
     * login.
     */
    private fun mailLogin(mail: String, pwd: String) {
        type("overseas_loginblueaccountfragment_email_edit_id", mail)
        type("overseas_loginblueaccountfragment_pwd_edit_id", pwd)
        tap("overseas_loginblueaccountfragment_btn_id")
    }

    @Test
    fun guestLoginGivesTheGameTheUsersValues() {
        guestLogin()
        val user = accounts.users().single()
        assertTrue(UnityStaticSdk.isLogin())
        assertEquals(user.userId.toString(), UnityStaticSdk.getUserId())
        assertEquals(Accounts.VISITOR, UnityStaticSdk.getUserType())
        assertTrue(UnityStaticSdk.getUserInfo().contains("\"userId\":\"${user.userId}\""))
        assertTrue(UnityStaticSdk.getSessionId().isNotEmpty() && UnityStaticSdk.getGameSdkToken().isNotEmpty())
    }

    @Test
    fun mailAccountRegistersWithItsCaptchaThenLogsInWithItsPassword() {
        host.call("loginSdk")
        tap("overseas_solveza_btn_id")
        tap("overseas_loginblueaccountfragment_btn_id")
        // Tapping the button with no mail entered shows the enter-email toast, and the flow goes
        // on from the same screen.
        assertEquals(toast(R.string.overseas_please_enter_email_address), ShadowToast.getTextOfLatestToast())
        register("ann@example.com", "Secret123")
        val user = accounts.userByMail("ann@example.com")
        assertEquals(user.userId.toString(), UnityStaticSdk.getUserId())
        assertEquals(Accounts.MAIL, UnityStaticSdk.getUserType())

        host.call("logoutSdk")
        host.call("loginSdk")
        tap("overseas_historyloginfragment_otherlogin_cl_id")
        tap("overseas_solveza_btn_id")
        mailLogin("ann@example.com", "Wrong1234")
        // A wrong password shows the server message with code 4103 as a toast, and the login
        // callback count stays at 1.
        until { ShadowToast.getTextOfLatestToast() == "wrong password(4103)" }
        assertEquals(1, sent("nativeLoginCallBack").size)
        mailLogin("ann@example.com", "Secret123")
        awaitLogins(2)
        assertEquals(user.userId.toString(), UnityStaticSdk.getUserId())
    }

    @Test
    fun leadCodeSetInTheAccountManagerLogsTheAccountIn() {
        // Lead codes are offered in the "jp" area only.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("tortenor_sdkArea", "jp")
        // initLocalSetting re-reads the changed meta-data, so the jp area applies from here on.
        BaseSdkLocalConfig.get().initLocalSetting(app)
        guestLogin()
        val user = accounts.users().single()
        host.call("openAccountBind")
        tap("overseas_accountmanagerfragment_leadcode_cl_id/overseas_accountinfoitem_bind_btn_id")
        type("overseas_leadcodebinddialog_pwd_edit_id", "Code1234")
        tap("overseas_leadcodebinddialog_setting_btn_id")
        until { user.leadCode != null }
        // The backend's record holds the lead code password as Base64 with NO_WRAP, so the
        // expected value is built the same way.
        assertEquals(Base64.encodeToString("Code1234".toByteArray(), Base64.NO_WRAP), user.leadCode)
        tap("overseas_leadcodebindsuccesstipdialog_sure_btn_id")

        host.call("logoutSdk")
        host.call("loginSdk")
        tap("overseas_historyloginfragment_otherlogin_cl_id")
        tap("overseas_leadcode_btn_id")
        // The lead code id typed here is the user's numeric id.
        type("overseas_leadcodeloginactivity_leadcodeid_edit_id", user.userId.toString())
        type("overseas_leadcodeloginactivity_leadcodepwd_edit_id", "Code1234")
        tap("overseas_leadcodeloginactivity_sure_btn_id")
        awaitLogins(2)
        assertEquals(Accounts.LEAD_CODE, UnityStaticSdk.getUserType())
    }

    @Test
    fun googleAndFacebookSignInEndInTheirFailurePath() {
        host.call("loginSdk")
        tap("overseas_google_btn_id")
        // The Google button toasts code 607 and leaves a web sign-in in front. Closing it toasts
        // the general failure with code 600.
        assertEquals(toast(R.string.overseas_google_authorization_failed) + "(607)", ShadowToast.getTextOfLatestToast())
        assertTrue(host.top is GoogleAuthActivity) // the web sign-in, which cannot reach Google here
        tap("overseas_twwebactivity_close_btn_id")
        assertEquals(toast(R.string.overseas_authorization_failed) + "(600)", ShadowToast.getTextOfLatestToast())
        tap("overseas_facebook_btn_id")
        // The Facebook failure toast has no code. The login screen stays in front, and no login
        // callback is sent.
        assertEquals(toast(R.string.overseas_authorization_failed), ShadowToast.getTextOfLatestToast())
        assertTrue(host.top is LoginControllerActivity)
        assertTrue(sent("nativeLoginCallBack").isEmpty())
    }

    @Test
    fun logoutAndSwitchAccountEndTheSession() {
        guestLogin()
        host.call("logoutSdk")
        // logoutSdk sends one logout callback at once and clears the login state.
        assertEquals(1, sent("nativeLogoutCallBack").size)
        assertFalse(UnityStaticSdk.isLogin())

        host.call("loginSdk")
        // After the logout the history screen offers the last account. Its sure button logs in
        // again, which is the second login callback.
        tap("overseas_historyloginfragment_sure_btn_id")
        awaitLogins(2)
        host.call("showUserCenter")
        // Switching account from the user centre sends a second logout callback and leaves the
        // game activity on top.
        tap("overseas_usercenteractivity_switchaccount_btn_id")
        assertEquals(2, sent("nativeLogoutCallBack").size)
        assertFalse(UnityStaticSdk.isLogin())
        assertTrue(host.top is GameActivity)
    }

    @Test
    fun exitAsksFirstAndYesReachesUnity() {
        host.call("exitSdk")
        // android:button2 is the dialog's negative button and android:button1 its positive one.
        // Only the positive one sends the exit callback and finishes the activities, leaving no
        // top.
        tap("android:button2")
        assertTrue(sent("nativeExitCallBack").isEmpty())
        host.call("exitSdk")
        tap("android:button1")
        assertEquals(1, sent("nativeExitCallBack").size)
        assertNull(host.top)
    }

    @Test
    fun accountManagerBindsAMailChangesItsPasswordAndUnbindsIt() {
        val mail = "bob@example.com"
        guestLogin()
        val user = accounts.users().single()
        host.call("openAccountBind")
        tap("overseas_accountmanagerfragment_blueaccount_cl_id/overseas_accountinfoitem_bind_btn_id")
        type("overseas_loginemailverifyview_email_edit_id", mail)
        tap("overseas_getcaptchaview_btn_id")
        until { accounts.lastCaptcha(mail, 3) != null }
        type("overseas_getcaptchaview_edit_id", accounts.lastCaptcha(mail, 3))
        tap("overseas_bindblueaccountdialog_btn_id")
        type("overseas_loginsettingpwdview_pwd1_edit_id", "Bobpass12")
        type("overseas_loginsettingpwdview_pwd2_edit_id", "Bobpass12")
        tap("overseas_bindblueaccountdialog_btn_id")
        // Unity's data-properties callback marks the bind. By then the backend holds the mail as
        // the user's MAIL account.
        until { sent("nativeDataPropertiesChangeCallBack").isNotEmpty() }
        assertEquals(mail, user.account(Accounts.MAIL))
        tap("overseas_accountbindsuccesstipdialog_btn_id")
        assertEquals(mail, (host.find("overseas_accountmanagerfragment_blueaccount_cl_id/overseas_accountinfoitem_email_tv_id") as TextView).text)

        // A new password ends the session.
        tap("overseas_accountinfoitem_accountinfo_cl_id")
        tap("overseas_blueaccountoperatedialog_changepwd_tv_id")
        tap("overseas_getcaptchaview_btn_id")
        until { accounts.lastCaptcha(mail, 6) != null }
        type("overseas_getcaptchaview_edit_id", accounts.lastCaptcha(mail, 6))
        tap("overseas_blueaccountchangepwddialog_btn_id")
        type("overseas_loginsettingpwdview_pwd1_edit_id", "Newpass34")
        type("overseas_loginsettingpwdview_pwd2_edit_id", "Newpass34")
        tap("overseas_blueaccountchangepwddialog_btn_id")
        // The backend keeps the MD5 of the password, so the change shows once it equals the MD5 of
        // the new one.
        until { user.pwd == MD5Utils.getMD5("Newpass34") }
        tap("overseas_forgetpwdsuccessdialog_skip_btn_id")
        assertEquals(1, sent("nativeLogoutCallBack").size)

        // The only bound mail cannot be unbound; a Facebook link made on another device lets it go.
        accounts.linkElsewhere(user.userId, Accounts.FACEBOOK, "fb-77")
        // The Facebook link exists only in the backend, so the test logs in again before it opens
        // the account manager.
        host.call("loginSdk")
        tap("overseas_historyloginfragment_sure_btn_id")
        awaitLogins(2)
        host.call("openAccountBind")
        tap("overseas_accountinfoitem_accountinfo_cl_id")
        tap("overseas_blueaccountoperatedialog_unbind_tv_id")
        tap("overseas_accountunbinddialog_unbind_btn_id")
        tap("overseas_getcaptchaview_btn_id")
        until { accounts.lastCaptcha(mail, 4) != null }
        type("overseas_getcaptchaview_edit_id", accounts.lastCaptcha(mail, 4))
        // The callback count is taken before the unbind tap, so the wait below needs a new
        // callback and not the one the bind sent.
        val changes = sent("nativeDataPropertiesChangeCallBack").size
        tap("overseas_blueaccountunbinddialog_btn_id")
        until { sent("nativeDataPropertiesChangeCallBack").size > changes }
        assertNull(user.account(Accounts.MAIL))
    }

    @Test
    fun deletedAccountLeavesTheStandInAndItsNextLoginReactivatesIt() {
        val mail = "cid@example.com"
        host.call("loginSdk")
        tap("overseas_solveza_btn_id")
        register(mail, "Cidpass12")
        val user = accounts.userByMail(mail)
        host.call("showUserCenter")
        tap("overseas_usercenterindexfragment_deleteaccount_cl_id")
        tap("overseas_accountdeleteconfirmtipdialog_next_btn_id")
        tap("overseas_accountdeleteprotocoldialog_readprotocol_checkbox_id")
        tap("overseas_accountdeleteprotocoldialog_next_btn_id")
        tap("overseas_securityverificationdialog_next_btn_id")
        tap("overseas_getcaptchaview_btn_id")
        until { accounts.lastCaptcha(mail, 5) != null }
        type("overseas_getcaptchaview_edit_id", accounts.lastCaptcha(mail, 5))
        tap("overseas_securityverificationdialog_next_btn_id")
        tap("overseas_accountdeletefinaltipdialog_confirm_btn_id")
        // The backend sets deleted when the deletion commits. The success dialog's logout button
        // then sends the single logout callback.
        until { user.deleted }
        tap("overseas_accountdeletecommitsuccesstipdialog_logout_btn_id")
        assertEquals(1, sent("nativeLogoutCallBack").size)

        // 4117: the account is in its cool-down; reactivating it logs it in.
        host.call("loginSdk")
        tap("overseas_solveza_btn_id")
        mailLogin(mail, "Cidpass12")
        // The login stops at the cool-down dialog, so the login callback count stays at 1 until
        // the account is reactivated.
        until { host.dialog is CoolDownLoginTipDialog }
        assertEquals(1, sent("nativeLoginCallBack").size)
        tap("overseas_accountdeletelogintipdialog_next_btn_id")
        awaitLogins(2)
        assertFalse(user.deleted)
    }

    @Test
    fun tokensRefreshAtHalfTheirLifeAndTheNextStartRefreshesAnExpiredOne() {
        backend.stop()
        // Tokens from this backend live 3 seconds, so a refresh at half life comes about 1.5 s
        // after login, inside the asserted 500 to 3000 ms window.
        backend = startBackend("token.expiresIn" to "3")
        try {
            guestLogin()
            val uiToken = AccountInfoManager.get().token
            val gameToken = UnityStaticSdk.getGameSdkToken()
            val loggedIn = System.currentTimeMillis()
            // Both the UI token and the game token must change, within a 4-second cap.
            until(4) { AccountInfoManager.get().token != uiToken && UnityStaticSdk.getGameSdkToken() != gameToken }
            assertTrue(System.currentTimeMillis() - loggedIn in 500..3000) // half of the 3 s life, not at once

            // 4032: at the next start the token has expired; auto login refreshes it once and logs in.
            host.call("exitSdk")
            tap("android:button1")
            // The 3500 ms sleep outlasts the 3-second token life, so the saved token has expired
            // by the next start.
            Thread.sleep(3500)
            nextStart()
            host.call("loginSdk")
            awaitLogins(2)
        } finally {
            // Right after a game token refresh, so that none is under way when the logout stops them.
            val gameToken = UnityStaticSdk.getGameSdkToken()
            // This waits up to 4 s for the game token to change again, and the logout then follows
            // right away.
            until(4) { UnityStaticSdk.getGameSdkToken() != gameToken }
            host.call("logoutSdk")
        }
    }

    @Test
    fun anAccountTheServerNoLongerKnowsLeavesTheHistory() {
        guestLogin()
        host.call("exitSdk")
        tap("android:button1")
        backend.stop()
        backend = startBackend() // a server that forgot every token
        nextStart()
        host.call("loginSdk") // auto login: 4032, then the refresh fails, and the history shows
        tap("overseas_historyloginfragment_sure_btn_id")
        // The saved list of last accounts becomes empty, so the account the server no longer knows
        // is dropped from the history.
        until { AccountInfoManager.get().lastEightAccountList.isEmpty() }
        // find throws if the guest button is absent, so this line checks that the login method
        // screen is showing.
        host.find("overseas_guest_btn_id")
        // Only the first guest login ever reached Unity.
        assertEquals(1, sent("nativeLoginCallBack").size)
    }
}
