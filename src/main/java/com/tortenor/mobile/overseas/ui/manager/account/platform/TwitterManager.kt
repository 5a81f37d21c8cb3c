/*
 * Wraps Twitter sign-in as a lazily created singleton. init must run first: it keeps the listener,
 * sets up the Twitter SDK from manifest keys and creates the auth client. twAuthorization cancels
 * any pending authorization, records the authorization type and opens TwAuthActivity for a result.
 * The host must pass results to onActivityResult, which either builds a session from the returned
 * extras and notifies the listener, or shows the error and tracks it for login.
 */
package com.tortenor.mobile.overseas.ui.manager.account.platform

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.TwAuthActivity
import com.tortenor.mobile.overseas.ui.listener.TwitterListener
import com.tortenor.mobile.overseas.ui.static_.AuthorizationType
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

/**
 * The constructor is private, so instances come only through get().
 */
class TwitterManager private constructor() {
    private var mTwitterAuthClient: TwitterAuthClient? = null
    /**
     * Set on each twAuthorization call and kept until the next one. Later checks compare it with
     * AuthorizationType.LOGIN.id to decide whether tracking events are sent.
     */
    private var authorizationType = 0
    private var twSession: TwitterSession? = null
    private var twListener: TwitterListener? = null
    private var authorizationFailedTip: String? = null

    fun init(twListener: TwitterListener) {
        this.twListener = twListener
        ContextUtils.get().context?.let {
            // The string template always gives a non-null String, even when the manifest lookup
            // returns null.
            val appKey = "${ManifestUtils.getString(it, "tortenor_tw_appKey")}"
            val appSecret = "${ManifestUtils.getString(it, "tortenor_tw_appSecret")}"
            Twitter.initialize(
                TwitterConfig.Builder(it)
                    .logger(DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(TwitterAuthConfig(appKey, appSecret))
                    .debug(true)
                    .build()
            )
            // When no context is available, this whole block is skipped: the SDK is not
            // initialized and the tip stays null.
            authorizationFailedTip = it.getString(R.string.overseas_authorization_failed)
        }
        // The client is created whether or not a context was found.
        mTwitterAuthClient = TwitterAuthClient()
    }

    /**
     * 推特用户授权
     */
    fun twAuthorization(activity: Activity, authorizationType: Int) {
        get().twLogOut()
        this.authorizationType = authorizationType
        val intent = Intent(activity, TwAuthActivity::class.java)
        // The launch goes through ContextUtils' current activity, and the passed activity only
        // builds the intent. If there is no current activity, nothing starts. onActivityResult
        // matches on this same request code.
        ContextUtils.get().activity?.startActivityForResult(intent, TwitterCore.getInstance().authConfig.getRequestCode())
    }

    /**
     * 获取推特用户邮箱
     */
    private fun getEmail() {
        // This relies on twSession, and it is called only after a successful authorization. The
        // email is only logged, never stored.
        mTwitterAuthClient?.requestEmail(twSession, object : com.twitter.sdk.android.core.Callback<String>() {
            override fun success(result: Result<String>) {
                try {
                    TortenorLogger.d("获取推特邮箱结果：" + JsonBox.get().toJsonString(result))
                } catch (e: Exception) {
                    // Errors thrown while logging are reported and swallowed, so they never leave
                    // the callback.
                    CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
                    e.printStackTrace()
                }
            }
            override fun failure(e: TwitterException) {
                try {
                    TortenorLogger.d("获取推特邮箱结果：$e")
                } catch (e: Exception) {
                    CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 获取推特授权用户信息
     */
    fun getTwUserInfo(): TwitterSession? {
        // Null until the first successful authorization. twLogOut does not clear it.
        return twSession
    }

    fun twLogOut() {
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient!!.cancelAuthorize()
        }
    }

    private fun twAuthorizationSuccess(data: Intent?) {
        if (data == null) {
            return
        }
        // Reads the extras that TwAuthActivity returns. A missing user_id gives 0.
        val authToken = data.getStringExtra("tk")
        val authSecret = data.getStringExtra("ts")
        val userName = data.getStringExtra("screen_name")
        val userId = data.getLongExtra("user_id", 0)
        // The session is stored even when userId is 0.
        twSession = TwitterSession(TwitterAuthToken(authToken, authSecret), userId, userName)
        TortenorLogger.d("推特授权用户" + twSession?.userId + "成功")
        // A userId of 0 counts as not signed in: the listener is not called and no email request
        // is made.
        if (userId != 0L) {
            //用户授权成功
            twListener?.authorizationSuccess(authorizationType)
            //获取邮箱
            getEmail()
            if (authorizationType == AuthorizationType.LOGIN.id) {
                DataTrackManager.get().trackOnce("sdk_tw_auth_finish")
            }
        }
    }

    /**
     * Every result is passed to the SDK client, whatever its request code.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient!!.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == TwitterCore.getInstance().authConfig.getRequestCode()) {
            // 200 is a custom result code and is not Activity.RESULT_OK (-1).
            if (resultCode == 200) {
                twAuthorizationSuccess(data)
            } else {
                // If data is null, the code and message are null. Otherwise a missing code reads
                // as 0, so the toast shows, for example, "tip(0)".
                val authErrorCode = data?.getIntExtra("auth_error_code", 0)
                val authErrorMsg = data?.getStringExtra("auth_error_msg")
                ToastUtils.show("$authorizationFailedTip($authErrorCode)")
                TortenorLogger.d("Twitter推特用户授权失败，code:$authErrorCode,msg:$authErrorMsg")
                if (authorizationType == AuthorizationType.LOGIN.id) {
                    val params = HashMap<String, String>()
                    params["result_msg"] = "Twitter推特用户授权失败，code:$authErrorCode,msg:$authErrorMsg"
                    DataTrackManager.get().trackOnce("sdk_tw_auth_fail", params)
                }
            }
        }
    }

    companion object {
        /**
         * The private getter creates the instance on first read.
         */
        private var instance: TwitterManager? = null
            private get() {
                if (field == null) {
                    field = TwitterManager()
                }
                return field
            }

        /**
         * The lock on the companion means two threads calling this at the same moment cannot
         * create two instances.
         */
        @Synchronized
        fun get(): TwitterManager {
            return instance!!
        }
    }
}
