/*
 * Signs a user in with Google and keeps the resulting ID token in memory for the process-wide
 * instance returned by get(). init must run first, because it supplies the listener, client id,
 * Credential Manager and failure tip that the other methods read. googleAuthorization picks a
 * route: some sub-channels go straight to GoogleAuthActivity, and the rest use Credential Manager
 * unless Play services is below the minimum and an earlier Credential Manager failure was recorded
 * in shared preferences. The Credential Manager path falls back to the activity on most errors.
 * The activity's result returns through onActivityResult, and both paths end by calling the
 * listener's authorizationSuccess and storing the token.
 */
package com.tortenor.mobile.overseas.ui.manager.account.platform

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialInterruptedException
import androidx.credentials.exceptions.GetCredentialProviderConfigurationException
import androidx.credentials.exceptions.GetCredentialUnsupportedException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.GoogleAuthActivity
import com.tortenor.mobile.overseas.ui.listener.GoogleListener
import com.tortenor.mobile.overseas.ui.static_.AuthorizationType
import java.util.concurrent.Executor

/**
 * Google授权管理者
 */
class GoogleManager {

    /**
     * Request code used to start GoogleAuthActivity; onActivityResult only handles results that
     * carry this same value.
     */
    private val GOOGLE_SIGN_IN_WEBVIEW = 702
    private val GOOGLE_AUTH_PREFS_NAME = "google_auth_prefs"
    /**
     * Preference key holding the persisted Credential Manager failure flag. The error handler sets
     * it to true and googleAuthorization reads it; nothing in this class clears it.
     */
    private val GOOGLE_AUTH_PREFS_KEY_CREDENTIAL_MANAGER_FAILED = "credential_manager_failed"
    
    // 走Credential Manager所需的最低GPS版本号
    private val MIN_GMS_VERSION_FOR_CREDENTIAL_MANAGER = 240000000

    /**
     * Receives authorizationSuccess with the authorizationType of the current request. It stays
     * null until init runs.
     */
    private var googleListener: GoogleListener? = null

    private var googleClientId = ""
    /**
     * Holds the type of the most recent request. Both result paths read it, so a second request
     * started before the first finishes overwrites what the first result reports.
     */
    private var authorizationType = 0
    /**
     * Created in init from the current activity. If no activity was available then, it stays null,
     * and authorizationForGoogle makes no request and no callback ever fires.
     */
    private var credentialManager: CredentialManager? = null

    private var subChannelId = ""

    /**
     * Empty until a sign-in succeeds on either path. googleLogOut resets it to empty.
     */
    private var googleIdToken = ""
    /**
     * Localized prefix for failure toasts. It stays null if init found no activity, and the error
     * code is appended to it.
     */
    private var authorizationFailedTip: String? = null

    /**
     * Call this before googleAuthorization. The client id, Credential Manager and tip are set only
     * when ContextUtils has a current activity at this moment, and otherwise they keep their
     * defaults.
     */
    fun init(googleListener: GoogleListener) {
        this.googleListener = googleListener
        // Read once here, so a later change to the sub-channel only takes effect after init is
        // called again.
        subChannelId = BaseSdkLocalConfig.get().subChannelId.toString()

        ContextUtils.get().activity?.let {
            googleClientId =
                ManifestUtils.getString(it, "tortenor_google_clientId").toString()

            credentialManager = CredentialManager.create(it)
            authorizationFailedTip = it.getString(R.string.overseas_authorization_failed)
        }
    }

    /**
     * 获取authorize id token.
     * @param activity 当前activity
     * @param authorizationType AuthorizationType
     */
    fun googleAuthorization(activity: Activity, authorizationType: Int) {
        // Stored before routing so that whichever path completes reports this type to the listener
        // and to the tracking events.
        this.authorizationType = authorizationType
        // Matches the sub-channel as a string. For example, "4005" skips both the version check
        // and the failure flag and always opens the activity.
        when (subChannelId) {
            // 这些子渠道直接走WebView
            "4005",
            "4006" -> {
                authorizationForWeb(activity)
            }
            else -> {
                // Any exception during routing is reported and swallowed. In that case no
                // authorization starts and the listener is never called.
                try {
                    // 检查是否有缓存的失败标记
                    val hasFailedBefore =
                        ContextUtils.get().context?.let { context ->
                            SharedPreferencesUtils.getBoolean(context, GOOGLE_AUTH_PREFS_NAME, GOOGLE_AUTH_PREFS_KEY_CREDENTIAL_MANAGER_FAILED)
                        } ?: false
                    
                    // 检查GPS版本
                    val gmsVersion = getGmsVersionCode()
                    val minRequiredVersion = MIN_GMS_VERSION_FOR_CREDENTIAL_MANAGER
                    
                    TortenorLogger.d("Google授权：GPS版本(gmsVersion=$gmsVersion)");
                    // When the version meets the minimum, the failure flag is ignored. For
                    // example, a version of 0, -1 or -2 from getGmsVersionCode is below the
                    // minimum, so the decision then rests on the flag.
                    if (gmsVersion >= minRequiredVersion) {                        
                        // 【数据追踪】GPS版本足够，走Credential Manager
                        val params = HashMap<String, Any>()
                        params["gps_version"] = gmsVersion
                        params["result_msg"] = "Google授权：GPS版本足够，走Credential Manager"
                        DataTrackManager.get().track("sdk_google_auth_gps_sufficient", params)
                        
                        authorizationForGoogle(activity)
                    } else {
                        // GPS版本不足
                        // 已缓存过失败标记，直接用WebView
                        if (hasFailedBefore) {
                            // 【数据追踪】GPS版本不足且已尝试过，降级WebView
                            val params = HashMap<String, Any>()
                            params["gps_version"] = gmsVersion
                            params["result_msg"] = "Google授权：GPS版本不足且已尝试过，降级WebView"
                            DataTrackManager.get().track("sdk_google_auth_gps_insufficient_webview", params)
                            
                            // An earlier run already recorded a Credential Manager failure, so
                            // this skips the attempt that would fail again and uses the activity
                            // instead.
                            TortenorLogger.w("Google授权：GPS版本不足(gmsVersion=$gmsVersion < $minRequiredVersion)，尝试过Credential Manager，直接用WebView")
                            authorizationForWeb(activity)
                        } else {
                            // 未缓存失败标记，尝试走一次Credential Manager
                            
                            // 【数据追踪】GPS版本不足但尝试Credential Manager
                            val params = HashMap<String, Any>()
                            params["gps_version"] = gmsVersion
                            params["result_msg"] = "Google授权：GPS版本不足但尝试Credential Manager"
                            DataTrackManager.get().track("sdk_google_auth_gps_insufficient_try", params)
                            
                            TortenorLogger.w("Google授权：GPS版本不足(gmsVersion=$gmsVersion < $minRequiredVersion)，尝试一次Credential Manager")                            
                            // No failure is recorded yet, so this makes one attempt. If it fails
                            // with a code that sets the flag, later calls on this device go
                            // straight to the activity.
                            authorizationForGoogle(activity)
                        }
                    }
                } catch (e: Exception) {
                    // 捕获所有异常
                    CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Credential Manager(ID Token)
     * @param activity 当前activity
     */
    private fun authorizationForGoogle(activity: Activity) {

        // The sign-in option is built from the client id read in init, which is an empty string if
        // init found no activity.
        val googleIdOption = GetSignInWithGoogleOption.Builder(googleClientId).build()

        val credentialRequest = GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()

        // Results are delivered through executor, so the callbacks run on the main thread and can
        // show toasts and touch the UI.
        credentialManager?.getCredentialAsync(activity, credentialRequest, null, executor,
            object : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
                override fun onResult(result: GetCredentialResponse) {
                    // 处理成功获取的凭证信息
                    val credential = result.credential
                    // Only a custom credential of the Google ID token type is accepted. Any other
                    // credential shows error 611 and makes no WebView fallback.
                    if (credential is CustomCredential && credential.type ==
                        GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
                    ) {
                        try {
                            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)

                            // The token is stored before the listener is notified, so the listener
                            // can read it through getGoogleIdToken.
                            googleIdToken = googleIdTokenCredential.idToken

                            TortenorLogger.d("Google授权用户${googleIdTokenCredential.displayName}成功");

                            googleListener?.authorizationSuccess(authorizationType)

                            // 点击登录事件：Google授权完成
                            if(authorizationType == AuthorizationType.LOGIN.id){
                                DataTrackManager.get().trackOnce("sdk_google_auth_finish")
                            }

                        } catch (e: Exception) {
                            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                            e.printStackTrace()
                            // A parsing failure (610) shows a toast and is tracked, but it neither
                            // falls back to the WebView nor sets the failure flag.
                            ToastUtils.show(authorizationFailedTip + "(610)")

                            trackAuthFail("Google授权解析失败(610)：${e.message}")
                        }
                    } else {
                        ToastUtils.show(authorizationFailedTip + "(611)")
                        trackAuthFail("未获取到Google ID Token(611)")

                        CrashSightUtils.get().postSdkUIJavaException("Google授权失败：611", "未获取到Google ID Token")
                    }
                }

                override fun onError(e: GetCredentialException) {
                    // 处理错误
                    val errorCode: Int = when (e) {
                        is GetCredentialCancellationException -> {
                            600
                        }
                        is NoCredentialException -> {
                            605
                        }
                        is GetCredentialInterruptedException -> {
                            606
                        }
                        is GetCredentialProviderConfigurationException -> {
                            607
                        }
                        is GetCredentialUnsupportedException -> {
                            608
                        }
                        else -> {
                            609
                        }
                    }
                    // The exception type is mapped to a code shown to the user: cancellation gives
                    // 600, no credential 605, interrupted 606, provider configuration 607,
                    // unsupported 608, and anything else 609.
                    TortenorLogger.e("Google授权失败：${errorCode} - ${e.errorMessage}");
                    
                    // Cancellation by the user is not treated as Credential Manager being
                    // unavailable, so it only shows a toast, with no tracking, no flag and no
                    // fallback.
                    if (errorCode == 600) {
                        ToastUtils.show(authorizationFailedTip + "(${errorCode})")
                        return
                    } else if (errorCode == 606) {
                        // 606=GetCredentialInterruptedException
                        // 仅弹出授权失败提示，不降级
                        ContextUtils.get().context?.let {
                            ToastUtils.show(it.getString(R.string.overseas_google_authorization_failed) + "(${errorCode})")
                        }
                        // An interruption also stops here, so only 605, 607, 608 and 609 reach the
                        // fallback branch below.
                        return
                    } else {
                        // 其他异常，视为Credential Manager不可用，记录标记并降级到WebView
                        trackAuthFail("Google授权失败：${errorCode} - ${e.errorMessage}")

                        // 上报异常
                        CrashSightUtils.get().postSdkUIJavaException("Google授权失败：${errorCode} - ${e.errorMessage}", e.stackTraceToString())

                        // The flag is written only when a context is available. Without one, the
                        // fallback still runs, but the next call may try Credential Manager again.
                        ContextUtils.get().context?.let {
                            val msg = it.getString(R.string.overseas_google_authorization_failed)
                            ToastUtils.show(msg + "(${errorCode})")
                            
                            // 记录Credential Manager失败标记
                            SharedPreferencesUtils.setBoolean(it, GOOGLE_AUTH_PREFS_NAME, GOOGLE_AUTH_PREFS_KEY_CREDENTIAL_MANAGER_FAILED, true)
                        }
                        TortenorLogger.w("Google授权：Credential Manager不可用(${errorCode})，已缓存失败标记，降级到WebView")
                        
                        // 降级到WebView
                        authorizationForWeb(activity)
                    }
                }
            })
    }

    /**
     * Only login requests are tracked, and trackOnce is used for the event, so repeated failures
     * in the same flow go through the once-only tracker.
     */
    private fun trackAuthFail(msg: String){
         // 点击登录事件：Google授权失败
         if(authorizationType == AuthorizationType.LOGIN.id){
            val params = HashMap<String, Any>()
            params["result_msg"] = "${msg}"
            DataTrackManager.get().trackOnce("sdk_google_auth_fail", params)
        } 
    }

    // 在主线程回调Credential Manager结果
    private val executor = Executor { command -> handler.post(command) }

    /**
     * This handler is created after executor during construction. That order works because the
     * executor lambda reads handler only when a command is posted, which happens after
     * construction is complete.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * WebView(ID Token)
     */
    private fun authorizationForWeb(activity: Activity) {
        val intent = Intent(activity, GoogleAuthActivity::class.java)

        // The intent is built with the given activity but started from ContextUtils' current
        // activity. If that is null, nothing is launched and no result ever arrives.
        ContextUtils.get().activity?.startActivityForResult(intent, GOOGLE_SIGN_IN_WEBVIEW)
    }

    /**
     * 登出Google.
     */
    fun googleLogOut() {
        // This only clears the in-memory token; the persisted failure flag and the listener stay
        // as they are.
        googleIdToken = ""
    }

    /**
     * Returns an empty string when no sign-in has succeeded since start-up or since the last
     * googleLogOut.
     */
    fun getGoogleIdToken(): String {
        return googleIdToken
    }

    private fun handleGoogleTokenInResult(data: Intent?, resultCode: Int) {
        // Result code 200 is the only value treated as success, and every other code goes to the
        // failure branch.
        if (resultCode == 200) {
            try {
                // When no activity is current, a successful result is dropped silently, with no
                // token stored and no listener call.
                if (ContextUtils.get().activity != null) {
                    val idToken = data?.extras?.getString("id_token")

                    googleIdToken = idToken.toString()
                    googleListener?.authorizationSuccess(authorizationType)

                    // 点击登录事件：Google授权完成
                    if(authorizationType == AuthorizationType.LOGIN.id){
                        DataTrackManager.get().trackOnce("sdk_google_auth_finish")
                    }
                }
            } catch (e: Exception) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        } else {
            // The error extras come from GoogleAuthActivity's result intent. If data is null, both
            // values are null and the toast shows "(null)".
            val errorCode = data?.getIntExtra("auth_error_code", 0)
            val errorMsg = data?.getStringExtra("auth_error_msg")

            // A WebView failure only shows a toast and tracks the event. It never sets the
            // Credential Manager failure flag.
            ToastUtils.show(authorizationFailedTip + "(${errorCode})")

            TortenorLogger.d("Google用户授权失败，code:$errorCode,msg:$errorMsg");

            if(authorizationType == AuthorizationType.LOGIN.id) {
                val params = HashMap<String, Any>()
                params["result_msg"] = "Google用户授权失败，code:$errorCode,msg:$errorMsg"
                DataTrackManager.get().trackOnce("sdk_google_auth_fail", params)
            }
        }
    }

    /**
     * 获取gms版本号
     *
     * @return 版本号
     */
    fun getGmsVersionCode(): Int {
        try {
            // Returns 0 when there is no context. On Android 13 and later the PackageInfoFlags
            // overload is used, and the int-flags overload is used below that.
            return ContextUtils.get().context?.let { context ->
                val pInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager.getPackageInfo(
                        "com.google.android.gms",
                        PackageManager.PackageInfoFlags.of(0)
                    )
                } else {
                    context.packageManager.getPackageInfo("com.google.android.gms", 0)
                }
                // The value is the integer version code of the Play services package, which is
                // compared with the minimum in googleAuthorization.
                pInfo.versionCode
            } ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            // Play services is not installed. A value of -1 is below any positive minimum, so
            // routing then depends on the failure flag.
            return -1
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
        }
        // Reached only after an unexpected exception has been reported, and -2 also counts as an
        // insufficient version.
        return -2
    }

    /**
     * The host activity must forward its onActivityResult here, or results from the WebView path
     * are never processed. Request codes other than GOOGLE_SIGN_IN_WEBVIEW are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            GOOGLE_SIGN_IN_WEBVIEW -> {
                handleGoogleTokenInResult(data, resultCode)
            }
        }
    }

    companion object {
        /**
         * Created lazily on the first get() and kept for the whole process, so the token, listener
         * and request type are shared by every caller.
         */
        private var instance: GoogleManager? = null

        /**
         * Both accessors are synchronized on the companion object, so concurrent first calls share
         * a single instance.
         */
        @Synchronized
        fun get(): GoogleManager {
            return getInstance()
        }

        @Synchronized
        private fun getInstance(): GoogleManager {
            if (instance == null) {
                instance = GoogleManager()
            }
            return instance!!
        }
    }
}
