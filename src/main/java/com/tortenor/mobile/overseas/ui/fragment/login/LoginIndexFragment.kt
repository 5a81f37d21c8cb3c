/*
 * Shows the entry login screen and routes each button to a login path. Which buttons appear
 * depends on the server config and the region. Facebook and Google first authorize through their
 * singleton managers, and the listeners registered in initData then post the token to the server.
 * Guest login posts any visitor stored in the database. The email and lead-code buttons hand off
 * to another fragment or activity. Every server login ends in handleAccountLoginSuccess or
 * handleAccountLoginFail. Error 4117 opens a cool-down dialog whose reactivate callback reruns the
 * same login with reactivate set to true.
 */
package com.tortenor.mobile.overseas.ui.fragment.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.activity.login.AgreementActivity
import com.tortenor.mobile.overseas.ui.activity.login.LoginLeadCodeActivity
import com.tortenor.mobile.overseas.ui.dialog.accountDelete.CoolDownLoginTipDialog
import com.tortenor.mobile.overseas.ui.fragment.base.BaseFragment
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.FacebookLoginBean
import com.tortenor.mobile.overseas.ui.http.request.GoogleLoginBean
import com.tortenor.mobile.overseas.ui.http.request.SdkServerConfig
import com.tortenor.mobile.overseas.ui.http.request.VisitorLoginBean
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.AccountReactivateListener
import com.tortenor.mobile.overseas.ui.listener.FacebookListener
import com.tortenor.mobile.overseas.ui.listener.GoogleListener
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.FacebookManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.GoogleManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.AuthorizationType
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.view.TitleLayout
import com.tortenor.mobile.overseas.ui.widget.CustomLoginBtn
import com.tortenor.mobile.overseas.ui.static_.ErrorCode

/*
 *@Description 总入口界面
 */
class LoginIndexFragment(uiListener: UiListener?) : BaseFragment(uiListener) {

    private lateinit var titleLayout: TitleLayout

    private lateinit var contentViewCl: ConstraintLayout

    private lateinit var loginCl: ConstraintLayout

    private lateinit var bpBtn: CustomLoginBtn

    private lateinit var fbBtn: CustomLoginBtn

    private lateinit var googleBtn: CustomLoginBtn

    private lateinit var guestBtn: CustomLoginBtn

    /**
     * Nullable, unlike the other buttons, and every use goes through a safe call, so a layout
     * without this view still works.
     */
    private var leadCodeBtn: CustomLoginBtn? = null

    /**
     * Built in initData and passed to the cool-down dialog with a non-null assertion, so initData
     * must run before any login can fail.
     */
    private var accountReactivateListener: AccountReactivateListener? = null

    private var fbListener: FacebookListener? = null

    private var googleListener: GoogleListener? = null

    /**
     * Read only by handleAccountInfoAndSkip; when it is null, that method still starts the token
     * refresh and shows the success tip.
     */
    private var tempUserInfo: UserInfo? = null

    /**
     * Android recreates fragments through a no-arg constructor. That path has no UiListener to
     * navigate with, so it logs and finishes the current activity.
     */
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该" + ContextUtils.get().activity)
        ContextUtils.get().activity?.finish()
    }

    override fun getFragmentId(): FragmentId {
        return FragmentId.LoginIndex
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.overseas_activity_login_index, /* root = */null)
        titleLayout = view.findViewById(R.id.overseas_loginindexactivity_title_tv_id)
        contentViewCl = view.findViewById(R.id.overseas_loginindexactivity_cl_id)
        loginCl = view.findViewById(R.id.overseas_loginindexactivity_view_id)
        // initView needs the three views found above. initData registers the platform listeners
        // before initEvent wires the buttons that start authorization.
        initView()
        initData()
        initEvent()
        return view
    }

    private fun initView() {
        bpBtn = loginCl.findViewById(R.id.overseas_solveza_btn_id)
        fbBtn = loginCl.findViewById(R.id.overseas_facebook_btn_id)
        googleBtn = loginCl.findViewById(R.id.overseas_google_btn_id)
        guestBtn = loginCl.findViewById(R.id.overseas_guest_btn_id)
        leadCodeBtn = loginCl.findViewById(R.id.overseas_leadcode_btn_id)
        // The lead-code button is visible only when sdkArea equals "jp"; the loop below applies
        // the same rule again.
        if (sdkArea == "jp") {
            leadCodeBtn?.setVisibility(View.VISIBLE)
        } else {
            leadCodeBtn?.setVisibility(View.GONE)
        }
        // When a last login account exists, the title shows the back button, which pops the back
        // stack. Otherwise it shows only the close button, which finishes the activity.
        if (AccountInfoManager.get().lastLoginAccount != null) {
            titleLayout.showLeftGoBackBtn()
            titleLayout.hideRightCloseBtn()
        } else {
            titleLayout.showRightCloseBtn()
            titleLayout.hideLeftGoBackBtn()
        }
        // This loop only ever makes buttons visible, so any type missing from the list keeps its
        // layout visibility. A null config or list leaves every button as inflated. For example, a
        // list holding the EMAIL and VISITOR ids shows bpBtn and guestBtn. Ids matching no
        // AccountType branch are ignored.
        val sdkServerConfig: SdkServerConfig? = UiManagerImpl.get().sdkServerConfig
        if (sdkServerConfig != null) {
            val allowLoginAccountIds: List<Int>? = sdkServerConfig.loginAccountTypes
            if (allowLoginAccountIds != null) {
                for (loginAccountId: Int in allowLoginAccountIds) {
                    if (loginAccountId == AccountType.EMAIL.id) {
                        bpBtn.setVisibility(View.VISIBLE)
                    } else if (loginAccountId == AccountType.FACEBOOK.id) {
                        fbBtn.setVisibility(View.VISIBLE)
                    } else if (loginAccountId == AccountType.GOOGLE.id) {
                        googleBtn.setVisibility(View.VISIBLE)
                    } else if (loginAccountId == AccountType.VISITOR.id) {
                        guestBtn.setVisibility(View.VISIBLE)
                    } else if (loginAccountId == AccountType.LEAD_CODE.id) {
                        if (sdkArea == "jp") {
                            leadCodeBtn?.setVisibility(View.VISIBLE)
                        } else {
                            leadCodeBtn?.setVisibility(View.GONE)
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        // Reruns the matching server login with reactivate set to true. The ids for FACEBOOK,
        // GOOGLE and VISITOR are handled; any other id, including EMAIL, does nothing.
        accountReactivateListener = object : AccountReactivateListener {
            override fun reactivate(accountType: Int) {
                if (accountType == AccountType.FACEBOOK.id) {
                    handleFacebookLogin(/* isReactivate = */true)
                } else if (accountType == AccountType.GOOGLE.id) {
                    handleGoogleLogin(/* isReactivate = */true)
                } else if (accountType == AccountType.VISITOR.id) {
                    handleGuestLogin(/* isReactivate = */true)
                }
            }
        }
        // A successful platform authorization leads straight to the server login with reactivate
        // set to false; the authorizationType argument is not read.
        fbListener = object : FacebookListener {
            override fun authorizationSuccess(authorizationType: Int) {
                handleFacebookLogin(/* isReactivate = */false)
            }
        }
        googleListener = object : GoogleListener {
            override fun authorizationSuccess(authorizationType: Int) {
                handleGoogleLogin(/* isReactivate = */false)
            }
        }
        // Registers the listeners with the shared managers so that authorization started from
        // fbBtn or googleBtn reports back to this fragment.
        FacebookManager.get().init(fbListener!!)
        GoogleManager.get().init(googleListener!!)
    }

    private fun initEvent() {
        SingleClickUtils.onClick(titleLayout.leftGoBackBtn, {
            requireFragmentManager().popBackStack()
        })
        SingleClickUtils.onClick(titleLayout.rightCloseBtn, {
            activity?.finish()
        })
        // Each tap records its tracking event first and then acts; bpBtn moves to the
        // LoginBlueAccount fragment through uiListener.
        SingleClickUtils.onClick(bpBtn, {
            trackBtnClick("sdk_click_solveza_btn")
            handleBlueAccountLogin()
        })
        SingleClickUtils.onClick(fbBtn, {
            trackBtnClick("sdk_click_fb_btn")
            // Authorization needs the current activity; when ContextUtils has none, the tap only
            // records the tracking event.
            ContextUtils.get().activity?.let {
                FacebookManager.get().fbAuthorization(it, AuthorizationType.LOGIN.id)
            }
        })
        SingleClickUtils.onClick(googleBtn, {
            trackBtnClick("sdk_click_google_btn")
            ContextUtils.get().activity?.let {
                GoogleManager.get().googleAuthorization(it, AuthorizationType.LOGIN.id)
            }
        })
        SingleClickUtils.onClick(guestBtn, {
            trackBtnClick("sdk_click_guest_btn")
            handleGuestLogin(/* isReactivate = */false)
        })
        leadCodeBtn?.let {
            SingleClickUtils.onClick(it, {
                trackBtnClick("sdk_click_yinji_btn")
                handleLeadCodeLogin()
            })
        }
    }

    private fun trackBtnClick(eventName: String) {
        DataTrackManager.get().trackOnce(eventName)
    }

    private fun handleBlueAccountLogin() {
        uiListener?.gotoFragment(FragmentId.LoginBlueAccount)
    }

    /**
     * The loading dialog is shown before the request and cancelled in both callbacks. Both the
     * user id and the token come from the manager's current Facebook user; if there is none, both
     * fields are null and the request is still sent.
     */
    private fun handleFacebookLogin(isReactivate: Boolean) {
        uiListener?.showLoadDialog()
        val bean = FacebookLoginBean()
        bean.fbUserId = FacebookManager.get().getFacebookUserInfo()?.userId
        bean.accessToken = FacebookManager.get().getFacebookUserInfo()?.token
        bean.reactivate = isReactivate
        ApiRequestManager.get().facebookLogin(bean, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                TortenorLogger.d("Facebook账号登录成功")
                handleAccountLoginSuccess(apiResult.data as UserInfo)
                // The dialog is cancelled after the success handling, which may already have
                // finished the host activity.
                uiListener?.cancelLoadDialog()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Facebook账号登录失败")
                handleAccountLoginFail(apiResult, AccountType.FACEBOOK.id)
                uiListener?.cancelLoadDialog()
            }
        })
    }

    private fun handleGoogleLogin(isReactivate: Boolean) {
        uiListener?.showLoadDialog()
        val bean = GoogleLoginBean()
        // The id token is whatever GoogleManager holds after the authorization that triggered this
        // call.
        bean.idToken = GoogleManager.get().getGoogleIdToken()
        bean.reactivate = isReactivate
        ApiRequestManager.get().googleLogin(bean, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                TortenorLogger.d("Google账号登录成功")
                handleAccountLoginSuccess(apiResult.data as UserInfo)
                uiListener?.cancelLoadDialog()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Google账号登录失败")
                handleAccountLoginFail(apiResult, AccountType.GOOGLE.id)
                uiListener?.cancelLoadDialog()
            }
        })
    }

    private fun handleGuestLogin(isReactivate: Boolean) {
        uiListener?.showLoadDialog()
        // When a visitor is stored in the database, its userId and identity go into the request.
        // Otherwise both fields stay unset.
        val exitUserInfo: UserInfo? = AccountInfoManager.get().getVisitorUserFromDb()
        val bean = VisitorLoginBean()
        bean.reactivate = isReactivate
        if (exitUserInfo != null) {
            bean.userId = exitUserInfo.userId
            bean.identity = exitUserInfo.identity
        }
        ApiRequestManager.get().visitorLogin(
                bean, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                // Only the guest path hops to the main thread before handling success; the
                // Facebook and Google callbacks call it directly.
                ThreadProxy.getInstance().runOnMainThread {
                    handleAccountLoginSuccess(apiResult.data as UserInfo)
                    uiListener?.cancelLoadDialog()
                }
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("visitorLogin onError")
                handleAccountLoginFail(apiResult, AccountType.VISITOR.id)
                uiListener?.cancelLoadDialog()
            }
        })
    }

    private fun handleLeadCodeLogin() {
        // Started with startActivity, so no result from this activity comes back to
        // onActivityResult.
        val intent = Intent(activity, LoginLeadCodeActivity::class.java)
        startActivity(intent)
    }

    private fun handleAccountLoginSuccess(userInfo: UserInfo?) {
        // A null user returns without any action, and the caller still cancels the loading dialog.
        if (userInfo == null) {
            return
        }
        //判断该账户是否同意过user协议
        val dbRecordUserInfo: UserInfo? = AccountInfoManager.get()
                .getUserInfoByAllLoginedAccount(userInfo.userId)
        // An account counts as first-time when no logged-in record exists for its userId, or when
        // that record still has firstJoin set. It is then marked firstJoin, stored as the current
        // user and sent to the agreement screen. Otherwise it is stored under its own account
        // type, its token refresh starts and the success tip is shown.
        if (dbRecordUserInfo == null || dbRecordUserInfo.firstJoin) {
            userInfo.firstJoin = true
            AccountInfoManager.get().updateCurrentUserInfo(userInfo)
            //第一次进sdk，展示用户协议界面
            val activity = ContextUtils.get().activity
            if (activity != null) {
                try {
                    val intentup = Intent(activity,
                            AgreementActivity::class.java)
                    startActivity(intentup)
                } catch (e: Exception) {
                    // A failure to start the agreement screen is reported to CrashSight and
                    // printed. The finally block still finishes the activity either way.
                    CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                    e.printStackTrace()
                } finally {
                    activity.finish()
                }
            }
        } else {
            AccountInfoManager.get().updateUserInfo(userInfo, userInfo.accountType)
            AccountInfoManager.get().startRefreshToken()
            showLoginSuccessTip()
        }
    }

    /**
     * Completes the login after the agreement is accepted, as the returning-account branch of
     * handleAccountLoginSuccess does, but using tempUserInfo.
     */
    private fun handleAccountInfoAndSkip() {
        if (tempUserInfo != null) {
            AccountInfoManager.get().updateUserInfo(tempUserInfo!!, tempUserInfo!!.accountType)
        }
        AccountInfoManager.get().startRefreshToken()
        showLoginSuccessTip()
    }

    /**
     * 账号登录失败
     *
     * @param apiResult
     */
    private fun handleAccountLoginFail(apiResult: ApiResult<Any>, accountType: Int) {
        // The cool-down case opens a dialog; any other error shows a toast as message plus code.
        // For example, msg "Server busy" with code 500 shows "Server busy(500)".
        if (apiResult.code == ErrorCode.ACCOUNT_DELETE_CODE_4117) {
            // 账号冷静期
            accountDeleteCoolDownLogin(accountType)
        } else {
            ToastUtils.show(apiResult.msg + "(" + apiResult.code + ")")
        }
    }

    /**
     * 账号注销冷静期登录, 展示申请撤销注销弹窗
     */
    private fun accountDeleteCoolDownLogin(accountType: Int) {
        // The dialog is built on the main thread and needs the current activity; without one,
        // nothing is shown. It receives the account type and accountReactivateListener, which maps
        // that type back to its login method.
        ThreadProxy.getInstance().runOnMainThread {
            ContextUtils.get().activity?.let {
                CoolDownLoginTipDialog(it, accountType, accountReactivateListener!!).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on result code 1000. The extra is read as Any and compared with the String
        // "true", so a Boolean true would not match.
        if(resultCode == 1000){
            val bundle = data?.extras
            val isAgreeProtocol: Any ?= bundle?.get("is_agree_protocl")
            if(isAgreeProtocol == "true"){
                // Hides the login content, saves the agreement flag under
                // "tortenor_agree_protocol" in the "BaseSdkLocalConfig" preferences, and then
                // finishes the login.
                contentViewCl.setVisibility(View.INVISIBLE)
                SharedPreferencesUtils.setBoolean(
                        activity,
                        "BaseSdkLocalConfig",
                        "tortenor_agree_protocol", true)
                handleAccountInfoAndSkip()
            }

        }
    }


}
