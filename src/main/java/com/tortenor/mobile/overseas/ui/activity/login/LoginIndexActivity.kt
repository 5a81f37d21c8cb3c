/*
 * Shows the login chooser and turns each button into a sign-in: the account and lead code paths
 * open their own activities, Facebook and Google first run a platform authorization and then a
 * server login, and a guest goes straight to a server login. The platform listeners registered in
 * initData call the same login handlers, so the server request reads the token only after
 * authorization has succeeded. All three server logins pass their data to one success handler.
 * That handler either sends a first-time user to the agreement screen, or saves the user, starts
 * token refresh and shows the success tip. A failure with the deleted-account code opens a
 * cool-down dialog, whose reactivate callback repeats the same login with the reactivate flag set.
 */
package com.tortenor.mobile.overseas.ui.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.dialog.accountDelete.CoolDownLoginTipDialog
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.FacebookLoginBean
import com.tortenor.mobile.overseas.ui.http.request.GoogleLoginBean
import com.tortenor.mobile.overseas.ui.http.request.VisitorLoginBean
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.AccountReactivateListener
import com.tortenor.mobile.overseas.ui.listener.FacebookListener
import com.tortenor.mobile.overseas.ui.listener.GoogleListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.FacebookManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.GoogleManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.AuthorizationType
import com.tortenor.mobile.overseas.ui.static_.ErrorCode

class LoginIndexActivity : BaseActivity() {

    /**
     * Root container, shown in onResume and hidden in onPause and again once the agreement result
     * is accepted.
     */
    private lateinit var contentViewCl: ConstraintLayout
    private lateinit var loginCl: ConstraintLayout

    private lateinit var bpBtn: Button
    private lateinit var fbBtn: Button
    private lateinit var googleBtn: Button
    private lateinit var guestBtn: Button
    /**
     * Nullable, and every use goes through safe calls, so a layout without this id does not crash.
     */
    private var leadCodeBtn: Button? = null


    /**
     * Read only by handleAccountInfoAndSkip; when it is null that method skips saving but still
     * starts token refresh and shows the tip.
     */
    private var tempUserInfo: UserInfo? = null

    private var fbListener: FacebookListener? = null
    private var googleListener: GoogleListener? = null

    /**
     * Handed non-null to CoolDownLoginTipDialog, so it must be set by initData before any login
     * can fail with the deleted-account code.
     */
    private var accountReactivateListener: AccountReactivateListener? = null

    /**
     * The order matters: initView assigns the lateinit views that initEvent binds clicks to, and
     * initData registers the listeners before any button can start an authorization.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_login_index)
        initView()
        initData()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        contentViewCl.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        contentViewCl.visibility = View.INVISIBLE
    }

    private fun initView() {
        contentViewCl = findViewById(R.id.overseas_loginindexactivity_cl_id)
        loginCl = findViewById(R.id.overseas_loginindexactivity_view_id)

        bpBtn = loginCl.findViewById(R.id.overseas_solveza_btn_id)
        fbBtn = loginCl.findViewById(R.id.overseas_facebook_btn_id)
        googleBtn = loginCl.findViewById(R.id.overseas_google_btn_id)
        guestBtn = loginCl.findViewById(R.id.overseas_guest_btn_id)
        leadCodeBtn = loginCl.findViewById(R.id.overseas_leadcode_btn_id)

        // The lead code entry is visible only when sdkArea equals "jp"; any other value, null
        // included, hides it.
        if (sdkArea == "jp") {
            leadCodeBtn?.visibility = View.VISIBLE
        } else {
            leadCodeBtn?.visibility = View.GONE
        }
    }

    private fun initData() {
        accountReactivateListener = object : AccountReactivateListener {
            // Maps the account type id from the cool-down dialog to the matching server login with
            // reactivate set to true; an unknown id does nothing.
            override fun reactivate(accountType: Int) {
                if (accountType == AccountType.FACEBOOK.id) {
                    handleFacebookLogin(true)
                } else if (accountType == AccountType.GOOGLE.id) {
                    handleGoogleLogin(true)
                } else if (accountType == AccountType.VISITOR.id) {
                    handleGuestLogin(true)
                }
            }
        }
        fbListener = object : FacebookListener {
            // The authorization type is ignored; every success runs a normal, non-reactivating
            // server login.
            override fun authorizationSuccess(authorizationType: Int) {
                //Facebook授权成功
                handleFacebookLogin(false)
            }
        }

        googleListener = object : GoogleListener {
            override fun authorizationSuccess(authorizationType: Int) {
                handleGoogleLogin(false)
            }
        }
        // Registers this activity's listeners with the shared managers, so their authorization
        // callbacks reach the handlers here.
        fbListener?.let { FacebookManager.get().init(it) }
        googleListener?.let { GoogleManager.get().init(it) }
    }

    private fun initEvent() {
        SingleClickUtils.onClick(bpBtn) {
            //Blue账号登录
            handleBlueAccountLogin()
        }
        // These two buttons only start platform authorization; the server login follows from the
        // listener callback.
        SingleClickUtils.onClick(fbBtn) {
            FacebookManager.get().fbAuthorization(this, AuthorizationType.LOGIN.id)
        }
        SingleClickUtils.onClick(googleBtn) {
            GoogleManager.get().googleAuthorization(this, AuthorizationType.LOGIN.id)
        }
        SingleClickUtils.onClick(guestBtn) {
            handleGuestLogin(false)
        }
        leadCodeBtn?.let {
            SingleClickUtils.onClick(it) {
                handleLeadCodeLogin()
            }
        }
    }

    /**
     * blue 账号登录
     */
    private fun handleBlueAccountLogin() {
        // The account login opens as a separate activity, and this one stays on the stack.
        startActivity(Intent(this, LoginBlueAccountActivity::class.java))
    }

    /**
     * facebook 账号登录
     */
    private fun handleFacebookLogin(isReactivate: Boolean) {
        showLoadDialog()
        val bean = FacebookLoginBean()
        // Both fields come from the manager's cached Facebook user info; if that is null they stay
        // null and the request is still sent.
        bean.fbUserId = FacebookManager.get().getFacebookUserInfo()?.userId
        bean.accessToken = FacebookManager.get().getFacebookUserInfo()?.token
        bean.reactivate = isReactivate
        // A null or wrongly typed data makes the cast throw into the catch, which toasts, files a
        // crash report, and still closes the loading dialog in finally.
        ApiRequestManager.get().facebookLogin(bean, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                try {
                    TortenorLogger.d("Facebook账号登录成功")
                    handleAccountLoginSuccess(apiResult.data as UserInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show(getString(R.string.overseas_server_data_error))
                    CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                } finally {
                    cancelLoadDialog()
                }
            }

            // The loading dialog is closed after the failure handler, which may already have
            // queued the cool-down dialog on the main thread.
            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Facebook账号登录失败")
                handleAccountLoginFail(apiResult, AccountType.FACEBOOK.id)
                cancelLoadDialog()
            }

        })
    }

    /**
     * Google 账号登录
     */
    private fun handleGoogleLogin(isReactivate: Boolean) {
        showLoadDialog()
        val bean = GoogleLoginBean()
        // Only the id token is sent, with none of the user id or access token that the Facebook
        // request carries.
        bean.idToken = GoogleManager.get().getGoogleIdToken()
        bean.reactivate = isReactivate
        ApiRequestManager.get().googleLogin(bean, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                try {
                    TortenorLogger.d("Google账号登录成功")
                    handleAccountLoginSuccess(apiResult.data as UserInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show(getString(R.string.overseas_server_data_error))
                    CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                } finally {
                    cancelLoadDialog()
                }
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Google账号登录失败")
                handleAccountLoginFail(apiResult, AccountType.GOOGLE.id)
                cancelLoadDialog()
            }

        })
    }

    /**
     * 游客账号登录
     */
    private fun handleGuestLogin(isReactivate: Boolean) {
        // Reuses the stored visitor's userId and identity when one exists; otherwise the request
        // goes out without them.
        val userInfo = AccountInfoManager.get().getVisitorUserFromDb()
        val bean = VisitorLoginBean()
        bean.reactivate = isReactivate
        if (userInfo != null) {
            bean.userId = userInfo.userId
            bean.identity = userInfo.identity
        }

        showLoadDialog()
        ApiRequestManager.get().visitorLogin(bean, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                try {
                    TortenorLogger.d("游客账号登录成功")
                    handleAccountLoginSuccess(apiResult.data as UserInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show(getString(R.string.overseas_server_data_error))
                    CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                } finally {
                    cancelLoadDialog()
                }
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("visitorLogin onError")
                handleAccountLoginFail(apiResult, AccountType.VISITOR.id)
                cancelLoadDialog()
            }

        })
    }

    /**
     * 推广码账号登录（仅jp平台有）
     */
    private fun handleLeadCodeLogin() {
        try {
            // A failed start is only reported to the crash reporter, with no toast to the user.
            startActivity(Intent(this, LoginLeadCodeActivity::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    /**
     * Example: if userId matches no stored logged-in account, hasLoginInfo is null, so firstJoin
     * is set, the user becomes current, the agreement screen opens and this activity finishes. If
     * a stored entry exists with firstJoin false, the user is saved under its account type, token
     * refresh starts and the success tip shows.
     */
    private fun handleAccountLoginSuccess(userInfo: UserInfo?) {
        if (userInfo == null) return
        try {
            val hasLoginInfo = AccountInfoManager.get().getUserInfoByAllLoginedAccount(userInfo.userId)
            if (hasLoginInfo == null || hasLoginInfo.firstJoin) {
                userInfo.firstJoin = true
                AccountInfoManager.get().updateCurrentUserInfo(userInfo)
                startActivity(Intent(this, AgreementActivity::class.java))
                finish()
            } else {
                AccountInfoManager.get().updateUserInfo(userInfo, userInfo.accountType)
                AccountInfoManager.get().startRefreshToken()
                showLoginSuccessTip()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.show(getString(R.string.overseas_server_data_error))
            CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
        }
    }

    private fun handleAccountInfoAndSkip() {
        // The property is copied to a local so the null check smart-casts a mutable field.
        val tempUserInfo = this.tempUserInfo
        if (tempUserInfo != null) {
            AccountInfoManager.get().updateUserInfo(tempUserInfo, tempUserInfo.accountType)
        }
        AccountInfoManager.get().startRefreshToken()
        showLoginSuccessTip()
    }

    /**
     * 账号登录失败处理
     */
    private fun handleAccountLoginFail(apiResult: ApiResult<Any>?, accountType: Int) {
        val errCode = apiResult?.code
        // Only ACCOUNT_DELETE_CODE_4117 opens the cool-down dialog; any other failure toasts
        // msg(code), for example "Server busy(500)", and a null result gives "null(null)".
        if (errCode != null && errCode == ErrorCode.ACCOUNT_DELETE_CODE_4117) {
            accountDeleteCoolDownLogin(accountType)
        } else {
            ToastUtils.show(apiResult?.msg + "(" + errCode + ")")
        }
    }

    /**
     * 已注销账号，在冷却期内登录
     */
    private fun accountDeleteCoolDownLogin(accountType: Int) {
        // The dialog is built on the main thread because the failure callback may arrive
        // elsewhere; construction errors are reported rather than thrown.
        ThreadProxy.getInstance().runOnMainThread {
            try {
                val mCoolDownLoginTipDialog = CoolDownLoginTipDialog(this, accountType, accountReactivateListener!!)
                mCoolDownLoginTipDialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            }
        }
    }

    /**
     * Every result is forwarded to both platform managers before this activity checks its own
     * code, so their authorization flows complete whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FacebookManager.get().onActivityResult(requestCode, resultCode, data)
        GoogleManager.get().onActivityResult(requestCode, resultCode, data)
        // The result is accepted only when the code is 1000 and the extra equals the String
        // "true"; a Boolean true extra would not match the comparison.
        if (resultCode == 1000) {
            val extras: Bundle? = data?.extras
            val agreement = extras?.get("is_agree_protocl")
            if (agreement == "true") {
                contentViewCl.visibility = View.INVISIBLE
                // The agreement flag is saved to preferences before the user info is stored and
                // the refresh is started.
                SharedPreferencesUtils.setBoolean(this, "BaseSdkLocalConfig", "tortenor_agree_protocol", true)
                handleAccountInfoAndSkip()
            }
        }
    }

}
