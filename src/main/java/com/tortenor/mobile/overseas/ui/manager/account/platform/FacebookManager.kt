/*
 * Wraps Facebook login in a lazily created singleton. init stores the listener, starts the
 * Facebook SDK and app-event logging, and registers a login callback on a new callback manager.
 * fbAuthorization then records which authorization type is in progress and starts a login that
 * asks for email. The host activity must pass its results to onActivityResult, which hands them to
 * the callback manager. The callback manager then reaches onSuccess, onCancel or onError, and
 * these report through the listener, toasts and tracking events. The token from the last success
 * is kept for getFacebookUserInfo.
 */
package com.tortenor.mobile.overseas.ui.manager.account.platform

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.appevents.AppEventsLogger
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.listener.FacebookListener
import com.tortenor.mobile.overseas.ui.static_.AuthorizationType
import java.util.HashMap

class FacebookManager {
    companion object {
        private var instance: FacebookManager? = null
        private fun getInstance(): FacebookManager? {
            if (instance == null) {
                instance = FacebookManager()
            }
            return instance
        }

        /**
         * The lock on get covers the null check and creation in getInstance. The !! cannot fail
         * because getInstance assigns instance before returning it.
         */
        @Synchronized
        fun get(): FacebookManager {
            return getInstance()!!
        }
    }

    private var fbListener: FacebookListener? = null
    private var accessToken: AccessToken? = null
    private var fbCallbackManager: CallbackManager?=null
    private var profile: Profile?=null
    /**
     * Set by each fbAuthorization call and read by the shared callbacks to decide whether login
     * tracking is sent, so a newer call changes the type seen by a result that is still pending.
     */
    private var authorizationType =0
    private var subChannelId = ""

    fun init(fbListener: FacebookListener) {
        this.fbListener = fbListener
        subChannelId = BaseSdkLocalConfig.get().subChannelId.toString()
        // Without a context the SDK is not initialized here, and fbLogOut then does nothing
        // because it checks isInitialized.
        ContextUtils.get().context?.applicationContext?.let {
            FacebookSdk.sdkInitialize(it) {
                TortenorLogger.d("Facebook SDK 初始化成功")
            }
        }
        ContextUtils.get().activity?.application?.let {
            AppEventsLogger.activateApp(it)
        }

        // onActivityResult can forward results only after this is created, so a login started
        // before init never reaches the callbacks.
        fbCallbackManager = CallbackManager.Factory.create()
        // The tracker starts when it is constructed and keeps the latest profile in the profile
        // field; no reference to it is stored, so nothing here stops it.
        object : ProfileTracker() {
            override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                profile = currentProfile
                TortenorLogger.d("Facebook onCurrentProfileChanged 当前账号：" + currentProfile?.firstName + currentProfile?.lastName)
            }
        }
        LoginManager.getInstance().registerCallback(
            fbCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    //AccessToken: 包含有关用户的必要信息如：AppId, 有效时间, 用户Id, 以及权限;
                    // 可通过AccessToken.getCurrentAccessToken获取;
                    accessToken = AccessToken.getCurrentAccessToken()
                    // isVerify is true only when a current token exists and has not expired; it is
                    // only logged, and the listener is notified either way.
                    var isVerify = false
                    if (accessToken != null) {
                        isVerify = !accessToken!!.isExpired!!
                    }
                    TortenorLogger.d("Facebook授权成功 $isVerify")
                    // This is init's fbListener parameter, which shadows the field, so the
                    // listener passed at registration receives the result.
                    fbListener.authorizationSuccess(authorizationType)
                    if (authorizationType==AuthorizationType.LOGIN.id) {
                        DataTrackManager.get().trackOnce("sdk_fb_auth_finish")
                    }
                }

                // Cancellation does not notify the listener; the user sees the same failure toast
                // as for an error.
                override fun onCancel() {
                    ToastUtils.show(ContextUtils.get().context?.getString(R.string.overseas_authorization_failed).toString())
                    TortenorLogger.d("Facebook授权取消")
                    if (authorizationType==AuthorizationType.LOGIN.id) {
                        val trackMap = HashMap<String, String>()
                        trackMap.put("result_msg", ContextUtils.get().context?.getString(R.string.overseas_authorization_failed).toString())
                        DataTrackManager.get().trackOnce("sdk_fb_auth_fail",trackMap)
                    }

                }

                override fun onError(error: FacebookException) {
                    error.printStackTrace()
                    ToastUtils.show(ContextUtils.get().context?.getString(R.string.overseas_authorization_failed).toString())
                    TortenorLogger.d("Facebook授权失败," + error.message)
                    if (authorizationType==AuthorizationType.LOGIN.id) {
                        val trackMap = HashMap<String, String>()
                        trackMap.put("result_msg", ContextUtils.get().context?.getString(R.string.overseas_authorization_failed).toString())
                        DataTrackManager.get().trackOnce("sdk_fb_auth_fail",trackMap)
                    }
                }
            }
        )
    }


    fun fbAuthorization(activity: Activity,authorizationType:Int) {
        this.authorizationType =authorizationType
        authorizationByFb(activity)
    }

    private fun authorizationByFb(activity: Activity) {
            // Only the email read permission is requested; the outcome comes back through the
            // activity result, not as a return value.
            LoginManager.getInstance()
                .logInWithReadPermissions(activity, listOf("email"))
    }

    fun fbLogOut() {
        // Logging out does not clear accessToken, so getFacebookUserInfo still returns the earlier
        // token afterwards.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut()
        }
    }


    /**
     * Null until the first successful login; afterwards it holds the token read in the most recent
     * onSuccess.
     */
    fun getFacebookUserInfo(): AccessToken? {
        return accessToken
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the Facebook login request code is forwarded, so the host can pass every result
        // here. If init never ran, the null manager drops the result.
        if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            fbCallbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
