/*
 * Singleton UI manager that starts SDK setup, opens the login and user-center screens, shows the
 * exit confirmation, and forwards login, logout, exit and data-property events to the account
 * listener. initSdk must run first. It stores the listener that every notify path checks for null
 * and reports init success at once. It then loads host URLs, requests the server config, creates
 * the notification channel and probes Google Play services. A failed config request is handed to
 * RetryFunUtils to run again. A fetched config is kept in sdkServerConfig and cached as JSON in
 * shared preferences. Several entry points catch their exceptions and post them to CrashSightUtils
 * instead of letting them propagate.
 */
package com.tortenor.mobile.overseas.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.WindowManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.AppUtils
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.RetryFunUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.activity.login.LoginAutoActivity
import com.tortenor.mobile.overseas.ui.activity.login.LoginControllerActivity
import com.tortenor.mobile.overseas.ui.activity.usercenter.UserCenterActivity
import com.tortenor.mobile.overseas.ui.http.host.HostManager
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.BaseApiRequestBean
import com.tortenor.mobile.overseas.ui.http.request.FcmTokenBean
import com.tortenor.mobile.overseas.ui.http.request.SdkServerConfig
import com.tortenor.mobile.overseas.ui.listener.OnAccountListener
import com.tortenor.mobile.overseas.ui.manager.UiManager
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.FacebookManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.GoogleManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 默认接口实现
 */
class UiManagerImpl private constructor() :
    UiManager {
    /**
     * Set only by initSdk. While it is null, login, logout, exit and data-property results are
     * dropped instead of reported.
     */
    private var accountListener: OnAccountListener? = null

    // 服务端sdk配置
    var sdkServerConfig: SdkServerConfig? = null

    override fun initSdk(listener: OnAccountListener) {
        accountListener = listener
        // Init success is reported before the server config request below completes, so the
        // listener cannot count on sdkServerConfig being set yet.
        listener.onInit(ApiResult<Void>().initSuccessResult())
        val context = ContextUtils.get().context
        // Host URLs are initialized only when a context is available. Without one, this step is
        // skipped silently.
        context?.let { HostManager.get().initUrls(it) }
        initOverseasSdk()
        createNotificationChannel()
        checkGooglePlayServicesAvailable()
    }

    /**
     *  检测 Google Play 服务在设备上是否可用。
     */
    fun checkGooglePlayServicesAvailable(): Boolean {
        try {
            val context = ContextUtils.get().context
            if (context != null) {
                // The raw status code is tracked and logged whatever its value. Only
                // ConnectionResult.SUCCESS makes the method return true.
                val available =
                    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                val eventMap = HashMap<String, Any>()
                eventMap["available"] = available
                DataTrackManager.get().track("checkGooglePlayServicesAvailable", eventMap)
                TortenorLogger.d("checkGooglePlayServicesAvailable : $available")
                return available == ConnectionResult.SUCCESS
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        // Reached when the context is null, or when any Exception or Error was thrown while
        // checking.
        return false
    }

    private fun createNotificationChannel() {
        try {
            val name = AppUtils.getAppName(ContextUtils.get().context)
            val descriptionText =
                BaseSdkLocalConfig.get().subChannelId.toString()
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // The sub-channel id, turned into a string, serves as the channel id. The app name is
            // the user-visible channel name.
            val channel = NotificationChannel(descriptionText, name, importance)
            // Register the channel with the system
            val notificationManager =
                ContextUtils.get().context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // If the context is null, the cast to the non-null NotificationManager above throws
            // and the catch reports it. With a context, creating a channel whose id already exists
            // updates that channel rather than adding another.
            notificationManager.createNotificationChannel(channel)
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    /**
     * 初始化海外 sdk，根据参数返回对应的信息配置，直接解析成实体类
     */
    internal fun initOverseasSdk() {
        // A default-constructed BaseApiRequestBean is sent. The callback parses the response data
        // into SdkServerConfig.
        val bean = BaseApiRequestBean()
        ApiRequestManager.get()
            .initSdk(bean, object : ApiResultSilentCallback<SdkServerConfig>(
                SdkServerConfig::class.java
            ) {
                override fun onSuccess(apiResult: ApiResult<SdkServerConfig>) {
                    try {
                        TortenorLogger.d("初始化成功initOverseasSdk onSuccess：" + JsonBox.get().toJsonString(apiResult))
                        // A success without data keeps any previously stored config and skips the
                        // cache write.
                        if (apiResult.data == null) return
                        sdkServerConfig = apiResult.data!!
                        TortenorLogger.d("sdkServerConfig——>$sdkServerConfig")
                        // The config is persisted as a JSON string under "star_sp_cache" and
                        // "serverconfig", next to the in-memory copy.
                        SharedPreferencesUtils.setString(
                            ContextUtils.get().context,
                            "star_sp_cache",
                            "serverconfig",
                            JsonBox.get().toJsonString(sdkServerConfig)
                        )
                    } catch (e: Exception) {
                        CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
                        e.printStackTrace()
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    try {
                        TortenorLogger.d("初始化失败initOverseasSdk onError：" + JsonBox.get().toJsonString(apiResult))
                        // Each failure hands RetryFunUtils the value 20000L and a lambda that
                        // re-runs this whole method. A repeated failure therefore lands here again
                        // and hands over another retry.
                        RetryFunUtils.retryFun(20000L) {
                            initOverseasSdk() }
                    } catch (e: Exception) {
                        CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun login() {
        try {
            val lastAccount = AccountInfoManager.get().lastLoginAccount
            val intent: Intent
            // A remembered last account with autoLogin set opens LoginAutoActivity. No last
            // account, or one without autoLogin, opens LoginControllerActivity.
            intent = if (lastAccount != null && lastAccount.autoLogin) {
                Intent(
                    ContextUtils.get().activity,
                    LoginAutoActivity::class.java
                )
            } else {
                Intent(
                    ContextUtils.get().activity,
                    LoginControllerActivity::class.java
                )
            }
            val activity: Activity? = ContextUtils.get().activity
            // With no current activity the intent is built but nothing starts, and no error is
            // reported.
            activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get()
                .postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    override fun showMinorLoginTipDialog() {

    }

    /**
     * Forwards the result to the listener, then tracks it once. A failure sends "sdk_login_fail"
     * with result_msg formatted as msg(code), so msg "timeout" with code 500 gives "timeout(500)".
     * A success sends "sdk_login_finish". In both cases account_type falls back to 0 when there is
     * no current user.
     */
    fun notifyLoginResult(result: ApiResult<Any>) {
        if (accountListener != null) {
            accountListener!!.onLogin(result)
        }
        val eventMap = HashMap<String, Any>()
        if (!result.isSuccess) {
            eventMap["result_msg"] = "${result.msg}(${result.code})"
            eventMap["account_type"] = AccountInfoManager.get().currentUserInfo?.accountType ?: 0
            DataTrackManager.get().trackOnce("sdk_login_fail", eventMap)
        } else {
            eventMap["account_type"] = AccountInfoManager.get().currentUserInfo?.accountType ?: 0
            DataTrackManager.get().trackOnce("sdk_login_finish", eventMap)
        }
    }

    override fun logout() {
        // The account type is read before userLogout runs, because the branch below depends on the
        // current user info.
        val accountType = AccountInfoManager.get().currentUserInfo?.accountType
        // Facebook and Google sessions are signed out before local state is cleared. Any other
        // account type only clears local state.
        if (accountType == AccountType.FACEBOOK.id) {
            FacebookManager.get().fbLogOut()
        } else if (accountType == AccountType.GOOGLE.id) {
            GoogleManager.get().googleLogOut()
        }
        AccountInfoManager.get().userLogout()
        if (accountListener != null) {
            // The listener always gets a success result here, since nothing returned by the
            // sign-out calls is checked.
            accountListener!!.onLogout(ApiResult<Any>().initSuccessResult())
        }
    }

    override fun exit() {
        try {
            val activity: Activity? = ContextUtils.get().activity
            TortenorLogger.d("exit and finish activity")
            // The builder takes the current activity, which may be null. Any failure while
            // building or showing the dialog is caught and reported.
            val builder =
                AlertDialog.Builder(
                    activity,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                )
            builder.setTitle(activity?.getString(R.string.overseas_exit_game_tip_title))
            builder.setMessage(activity?.getString(R.string.overseas_exit_game_tip))
            builder.setPositiveButton(
                activity?.getString(R.string.overseas_exit_game_tip_yes_btn),
                DialogInterface.OnClickListener { dialog, which ->
                    AccountInfoManager.get().exit()
                    // Runs only on confirmation. The account exit happens first, then the listener
                    // is told, then the activity finishes unless it is already finishing.
                    if (accountListener != null) {
                        accountListener!!.onExit(ApiResult<Any>().initSuccessResult())
                    }
                    if (activity != null && !activity.isFinishing) {
                        activity.finish()
                    }
                }).setNegativeButton(
                activity?.getString(R.string.overseas_exit_game_tip_no_btn),
                object : DialogInterface.OnClickListener {
                    // Cancel does nothing beyond the dialog's default dismissal.
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                    }
                })
            val dialog = builder.create()
            // Touching outside the dialog does not close it. The back key is not blocked, because
            // setCancelable is not called.
            dialog.setCanceledOnTouchOutside(false)
            // FLAG_DIM_BEHIND is passed as both value and mask, so only that window flag changes.
            dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    override fun showAgreement() {
    }

    override fun showUserRealNameDialog() {

    }

    override fun showMinorPlayTimeOutDialog(timeOutHour: String) {

    }

    override fun isAdult(): Boolean? {
        // Always returns false in this implementation, never null.
        return false
    }

    override fun showMinorLimitLoginTimeDialog() {

    }

    override fun showUserCenter() {
        try {
            val activity: Activity? = ContextUtils.get().activity
            val intent = Intent(activity, UserCenterActivity::class.java)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    override fun openAccountBind() {
        try {
            val activity: Activity? = ContextUtils.get().activity
            val intent = Intent(activity, UserCenterActivity::class.java)
            // The only difference from showUserCenter is this extra, set to true.
            intent.putExtra("open_account_manager", true)
            activity?.startActivity(intent)
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    override fun pcLoginForQrcode() {
    }

    override fun showVisitorPlayTimeOutDialog() {
    }

    override fun showVisitorUpgradeDialog() {
    }

    /**
     * Builds {"bind_list":[{userId, account, accountType}, ...]} from the bound accounts and sets
     * it as a data-track super property. It then sends the data-track properties to the listener.
     * With no bound accounts, bind_list is an empty array.
     */
    fun notifyDataPropertiesChange() {
        try {
            val userBinds = JSONObject()
            val array = JSONArray()
            for (bindAccount in AccountInfoManager.get().bindAccountList) {
                val jsonObject = JSONObject()
                jsonObject.put("userId", bindAccount.userId)
                jsonObject.put("account", bindAccount.account)
                jsonObject.put("accountType", bindAccount.accountType)
                array.put(jsonObject)
            }
            userBinds.put("bind_list", array)
            // 关联用户绑定的账号
            DataTrackManager.get().setSuperProperties(userBinds)

            val result = ApiResult<Any>().initSuccessResult()
            // The listener receives dataTrackProperties as a whole, not only the bind_list built
            // above.
            result.data = DataTrackManager.get().dataTrackProperties
            if (accountListener != null) {
                accountListener!!.onDataPropertiesChange(result)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
        }
    }


    /**
     * Parsing the data-track properties can throw JSONException. That exception is declared and
     * not caught here, so callers must handle it. The upload outcome is only logged either way.
     */
    @Throws(JSONException::class)
    fun uploadFcmToken(roleId: String?) {
        val requestBean = FcmTokenBean()
        requestBean.userId = AccountInfoManager.get().userId.toString()
        requestBean.token = AccountInfoManager.get().token.toString()
        requestBean.roleId = roleId

        val dataProperties = JSONObject(DataTrackManager.get().dataTrackProperties)

        // Without an fcm_token property the request is still sent, with fcmToken left unset.
        if (dataProperties.has("fcm_token")) {
            requestBean.fcmToken = dataProperties["fcm_token"] as String
        }
        ApiRequestManager.get().uploadFcmToken(requestBean, object : SilentCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                TortenorLogger.d("Firebase FcmToken 上报成功 " + requestBean.fcmToken)
            }
            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d(
                    "Firebase FcmToken 上报失败 " + requestBean.fcmToken
                            + "，code：" + apiResult.code + ",msg:" + apiResult.msg
                )
            }
        })
    }

    companion object {
        /**
         * The getter creates the instance on first read, so the !! in get() never meets null.
         */
        private var instance: UiManagerImpl? = null
            get() {
                if (field == null) {
                    field = UiManagerImpl()
                }
                return field
            }

        /**
         * Synchronized on the companion, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun get(): UiManagerImpl {
            return instance!!
        }
    }

}
