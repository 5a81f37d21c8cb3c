/*
 * Implements the game-facing SDK calls on top of an abstract channel layer. Each public method
 * does the shared work, such as tracking, cached config, loading dialogs and server requests, and
 * then calls an abstract channel method that a subclass supplies. The game must call
 * setSdkListener before initSdk, which starts the server config request and the channel init side
 * by side. Channel results come back through the OnChannelListener built in channelSdkListener;
 * login results are verified with the server first, and an order is created before channelDoPay
 * runs. Callbacks move to the main thread before they touch dialogs or notify the game, and they
 * share state such as isInit, isLogin, the config, the role and the order map.
 */
package com.tortenor.mobile.overseas.frame.manager

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import androidx.core.net.toUri

import com.google.firebase.messaging.FirebaseMessaging
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.receiver.EarphoneStatusListener
import com.tortenor.mobile.commonbase.screenshots.ScreenShotListenManager
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.unity.GameSdkTool
import com.tortenor.mobile.commonbase.utils.AudioUtils
import com.tortenor.mobile.commonbase.utils.BatteryInfoListener
import com.tortenor.mobile.commonbase.utils.BatteryUtils
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.EarphoneReceiverUtils
import com.tortenor.mobile.commonbase.utils.FileUtils
import com.tortenor.mobile.commonbase.utils.ImageUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.NetworkStateListener
import com.tortenor.mobile.commonbase.utils.NetworkUtils
import com.tortenor.mobile.commonbase.utils.NotificationUtils
import com.tortenor.mobile.commonbase.utils.RestartAppUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.enum_.PayResultEnum
import com.tortenor.mobile.overseas.commonsdk.enum_.PayStatusEnum
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.commonsdk.util.RetryFunUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.datatrack.ChannelTrackManager
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.frame.R
import com.tortenor.mobile.overseas.frame.activity.PhotoPickerActivity
import com.tortenor.mobile.overseas.frame.activity.SoJumpActivity
import com.tortenor.mobile.overseas.frame.activity.StopServiceActivity
import com.tortenor.mobile.overseas.frame.channel.ChannelLoginCallbackInfo
import com.tortenor.mobile.overseas.frame.channel.ChannelUserRiskInfo
import com.tortenor.mobile.overseas.frame.channel.OnChannelListener
import com.tortenor.mobile.overseas.frame.constStatic.DeviceStats
import com.tortenor.mobile.overseas.frame.constStatic.SharePlatform
import com.tortenor.mobile.overseas.frame.controller.XfSdkInfoManager
import com.tortenor.mobile.overseas.frame.entity.GamePayInfo
import com.tortenor.mobile.overseas.frame.entity.GameRoleInfo
import com.tortenor.mobile.overseas.frame.entity.GameSdkUserInfo
import com.tortenor.mobile.overseas.frame.entity.Product
import com.tortenor.mobile.overseas.frame.entity.QueryProductDetailEntity
import com.tortenor.mobile.overseas.frame.entity.ShareMedia
import com.tortenor.mobile.overseas.frame.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.frame.http.openApi.OnGameSdkListener
import com.tortenor.mobile.overseas.frame.http.request.ApiRequestBean
import com.tortenor.mobile.overseas.frame.http.request.GamePayRequestBean
import com.tortenor.mobile.overseas.frame.http.request.GamePayStatusInfo
import com.tortenor.mobile.overseas.frame.http.request.LoginVerifyRequestBean
import com.tortenor.mobile.overseas.frame.http.response.GameSdkInitInfo
import com.tortenor.mobile.overseas.frame.http.response.GameSdkOrderInfo
import com.tortenor.mobile.overseas.frame.http.response.LoginVerifyResultInfo
import com.tortenor.mobile.overseas.frame.listener.ShareListener
import com.tortenor.mobile.overseas.frame.receiver.ScreenshotListener
import com.tortenor.mobile.overseas.frame.receiver.ScreenshotObserver
import com.tortenor.mobile.overseas.frame.utils.AceUtil
import com.tortenor.mobile.overseas.frame.utils.AgeUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.HashMap
import java.util.UUID

import kotlin.Triple

import org.json.JSONObject

/**
 * @packageName : com.tortenor.mobile.overseas.frame.manager
 * @describe :游戏SDK管理类
 */
abstract class GameSdkManagerImpl : GameSdkManager {
    /**
     * The game's callback sink. Every result goes through it with a null-safe call, so a result
     * that arrives before setSdkListener is dropped without notice, and initSdk refuses to run
     * while it is null.
     */
    private var onXfSdkListener: OnGameSdkListener? = null
    /**
     * Loading dialog shown while an order is being created. doPay builds it only when it is null,
     * and dismissPayDialog clears it and stamps lastPayTime.
     */
    private var payDialog: SdkLoading? = null
    /**
     * Loading dialog for the token verification step. It is built on indexActivity and is
     * cancelled and set to null on every verification outcome.
     */
    private var loadingDialog: SdkLoading? = null

    /**
     * Last role passed to createRole, enterGame, upgradRole or updateRole. openSoJump reads its
     * roleId, so that value is null until one of those calls has run.
     */
    private var roleInfo: GameRoleInfo? = null
    /**
     * Parsed server init config, filled by a successful initFrameSdk or by loadConfigFromCache
     * after a failure. Until then isShowStopServiceBaffle, isIgnoreFileMissing and
     * isUnsupportChangeVolume all return false.
     */
    private var gameSdkInitInfo: GameSdkInitInfo? = null

    /**
     * Maps the aggregated order id returned by the server to the game's own order id, so
     * trackPayStatus can add the game's id to the order event. An entry is removed when a pay
     * result for that aggregated id is tracked.
     */
    private val orderMap = HashMap<String, String>()

    /**
     * The first three keys are manifest meta-data names that the button visibility getters read as
     * booleans; Download_Channel is used as a JSON key.
     */
    companion object {
        //用户中心按钮是否展示
        private val ISSHOW_USERCENTERBUTTON = "tortenor_isShowUserCenterButton"
        //游戏客服按钮是否展示
        private val ISSHOW_COSTUMER_SERVICEBUTTON = "tortenor_isShowCostumerServiceButton"
        //PC端登录按钮是否展示
        private val ISSHOW_PCLOGINBUTTON = "tortenor_isShowPcLoginButton"
        private val Download_Channel = "DownloadChannel"
    }

    /**
     * Raw JSON of the init config that getGameSdkConfig returns. It is empty until initSdk, then
     * holds the cached copy from SharedPreferences; a server reply replaces it, and after the
     * first failure it is reloaded from the cache.
     */
    private var gameSdkInitInfoRaw = ""

    /**
     * Registers mActivityLifecycleCallbacks with the application, so it receives the lifecycle
     * callbacks of every activity created after this call.
     */
    override fun applicationOnCreate(application: Application) {
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
    }

    //----------------------------------获取获取渠道SDK初始化回调 start----------------------------------------------------------
    override fun setSdkListener(onXfSdkListener: OnGameSdkListener?) {
        // Must run before initSdk, which returns without doing anything while no listener is set.
        this.onXfSdkListener = onXfSdkListener
    }

    /**
     * Builds the bridge that the channel layer reports into. Each method forwards the channel
     * result to the game listener, and some first update login state or report to the server.
     */
    private fun channelSdkListener(): OnChannelListener {
        return object : OnChannelListener {
            override fun onChannelInitResult(apiResult: ApiResult<Void>) {
                // isInit becomes true only on success. The game is still notified, the init-finish
                // event is tracked and the receivers are registered whatever the result.
                if (apiResult.isSuccess) {
                    isInit = true
                }
                onXfSdkListener?.onInit(apiResult.code, apiResult.msg)
                DataTrackManager.get().trackOnce("sdk_init_finish")
                // The battery and network receivers are registered here with the application
                // context; onResume and onPause later register and unregister them for each
                // activity. A failure goes to the crash reporter and does not undo the init
                // notification, which has already been sent.
                try {
                    ContextUtils.get().context?.let {
                        BatteryUtils.registerReceiver(it)
                        NetworkUtils.register(it)
                    }
                    // Code 200 plus the current network type string gives the game a starting
                    // network state without waiting for a change broadcast.
                    onXfSdkListener?.onNetworkStatusChange(
                        200,
                        "${GameSdkTool.getCurrentNetworkType("")}"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashSightUtils.get()
                        .postOtherJavaException(
                            "电量或者网络广播监听注册失败:${e.message}",
                            "${e.stackTraceToString()}"
                        )
                }
            }

            override fun onChannelLoginResult(apiResult: ApiResult<ChannelLoginCallbackInfo>) {
                // Only code 200 counts as success. The channel's user id, token and extra
                // arguments are then verified with the server before the game hears about the
                // login. A 200 with null data does nothing, and the game gets no onLogin at all.
                if (apiResult.code == 200) {
                    apiResult.data?.run {
                        gotoAuthChannelTokenInMainThread(this)
                    }
                } else {
                    // Any other code is passed to the game unchanged, with the channel message
                    // appended to a fixed prefix.
                    onXfSdkListener?.onLogin(
                        apiResult.code,
                        "当前平台登录失败，${apiResult.msg}"
                    )
                }
            }

            override fun onChannelPayResult(apiResult: ApiResult<Any>) {
                // The game is told first; then the order status is uploaded and tracked.
                // apiResult.data is used as the order id, and because it passes through a string
                // template it is never null: a missing id arrives as the text "null".
                onXfSdkListener?.onPay(apiResult.code, apiResult.msg)
                //支付状态上报
                uploadPayStatus(apiResult.code, "${apiResult.data}")
                trackPayStatus(apiResult)
            }

            override fun onChannelLogoutResult(apiResult: ApiResult<Any>) {
                // The account is logged out in XfSdkInfoManager before the game hears onLogout.
                // isLogin is reset only after the callback returns, so isLogin() still reports
                // true inside onLogout.
                XfSdkInfoManager.get().logoutAccount()
                onXfSdkListener?.onLogout(apiResult.code, apiResult.msg)
                isLogin = false
            }

            override fun onChannelExitResult(apiResult: ApiResult<Any>) {
                // Same order as logout: isLogin is still true during onExit. Screenshot listening
                // stops only after the game has been told.
                onXfSdkListener?.onExit(apiResult.code, apiResult.msg)
                isLogin = false
                //停止截屏分享监听
                ScreenShotListenManager.get().stopListen()
            }

            override fun onChannelRiskInfoChange(apiResult: ApiResult<ChannelUserRiskInfo>) {
                // Because of the non-null assertion, a success with null data throws here before
                // onAuthRealName is called, and nothing in this method catches it.
                if (apiResult.isSuccess) {
                    XfSdkInfoManager.get().uploadChannelRiskInfo(apiResult.data!!)
                }
                onXfSdkListener?.onAuthRealName(apiResult.code, apiResult.msg)
            }

            override fun onChannelVisitorUpgrade(apiResult: ApiResult<Any>) {
                onXfSdkListener?.onVisitorUpgrade(
                    apiResult.code,
                    apiResult.msg
                )
            }

            override fun onChannelDataPropertiesChange(apiResult: ApiResult<Any>) {
                onXfSdkListener?.onDataPropertiesChange(
                    apiResult.code,
                    apiResult.msg
                )
            }
        }
    }
    //----------------------------------获取获取渠道SDK初始化回调 end----------------------------------------------------------

    private fun setBatteryInfoListener() {
        // Charging maps to code 1 and not charging to 0. The battery level is sent as a decimal
        // string, so 57 becomes "57".
        BatteryUtils.setListener(object : BatteryInfoListener {
            override fun onInfoChange(isCharging: Boolean, batteryPower: Int) {
                onXfSdkListener?.onBatteryInfoChange(if (isCharging) 1 else 0, "$batteryPower")
            }
        })
    }

    private fun setNetworkChangeListener() {
        NetworkUtils.setListener(object : NetworkStateListener {
            // The networkState argument is not used. The type is read again from GameSdkTool and
            // is always reported with code 200.
            override fun onNetworkChange(networkState: String) {
                try {
                    onXfSdkListener?.onNetworkStatusChange(
                        200,
                        "${GameSdkTool.getCurrentNetworkType("")}"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashSightUtils.get()
                        .postOtherJavaException(
                            "获取网络状态失败：${e.message}",
                            e.stackTraceToString()
                        )
                }
            }
        })
    }

    /**
     * True only after the channel has reported a successful init through onChannelInitResult.
     */
    override fun isSdkInit(): Boolean = isInit
    //----------------------------------SDK初始化 start----------------------------------------------------------
    override fun initSdk() {
        TortenorLogger.d("用户同意协议，开始初始化SDK")
        // Without a listener nothing is initialized and isInit stays false, so the game has to
        // call setSdkListener first.
        if (null == onXfSdkListener) {
            TortenorLogger.e("Please setonXfSdkListener first! ")
            return
        }
        DataTrackManager.get().trackOnce("sdk_init_start")
        val context = ContextUtils.get().context
        // With no context, isShare keeps its default of true, and the device info and frame super
        // properties are not set.
        context?.run {
            // This manifest flag is combined with isShareEnabled to decide whether a screenshot
            // opens the photo picker.
            isShare = ManifestUtils.getBoolean(context, "tortenor_share")
            //获取本地可收集到的数据
            BaseSdkLocalConfig.get().initDeviceInfo(context)
            DataTrackManager.get().setSuperProperties(XfSdkFramePropertiesJson(context))
        }
        //如果有关于账号的信息，则进行删除
        DataTrackManager.get().removeSuperProperties(AccountProperties())
        try {
            JSONObject().apply {
                put(
                    Download_Channel,
                    BaseSdkLocalConfig.get().subChannelId
                )
            }
            DataTrackManager.get().enableAutoTrack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // When the tracking SDK has a device id, it is pushed into the local device info and the
        // crash reporter before setBaseParams reads deviceInfo.deviceId on the next line.
        DataTrackManager.get().deviceId?.let { masaDeviceId ->
            BaseSdkLocalConfig.get().deviceInfo?.updateDeviceId(masaDeviceId)
            CrashSightUtils.get().setDeviceId(masaDeviceId)
        }
        DataTrackManager.get().setBaseParams(
            BaseSdkLocalConfig.get().channelId,
            BaseSdkLocalConfig.get().deviceInfo?.deviceId,
        )
        // Copies the tracking SDK's anonymous id, distinct id, OS name and AppsFlyer id into
        // BaseSdkLocalConfig.deviceInfo, so later readers of that object see the same ids the
        // tracker uses.
        BaseSdkLocalConfig.get().deviceInfo?.setAnonymousId(DataTrackManager.get().anonymousId)
        BaseSdkLocalConfig.get().deviceInfo?.setDistinctId(DataTrackManager.get().distinctId)
        BaseSdkLocalConfig.get().deviceInfo?.setOsName(DataTrackManager.get().osName)
        val appsFlyerUID = DataTrackManager.get().appsFlyerUID
        BaseSdkLocalConfig.get().deviceInfo?.setAppsflyerId(appsFlyerUID)
        DataTrackManager.get().setSuperProperties(AfUidPropertiesJson(appsFlyerUID))
        //读取SDK config 缓存
        gameSdkInitInfoRaw = SharedPreferencesUtils.getString(
            ContextUtils.get().context,
            "BaseSdkLocalConfig",
            "gamesdk_init_info"
        )

        //初始化sdk
        initFrameSdk()
        // The raw config read from cache just above gives getGameSdkConfig a value while the frame
        // request is in flight. The parsed gameSdkInitInfo stays null until that request succeeds
        // or first fails. Frame init and channel init run side by side, and isInit depends only on
        // the channel result.
        initChannelSdk(channelSdkListener())
        // The listeners are attached only here, so battery or network changes seen by receivers
        // registered earlier reach no listener.
        setBatteryInfoListener()
        setNetworkChangeListener()
        //注册ACE监听服务
        AceUtil.get().registerAceAnoInfoReceiver()
        AceUtil.get().initAce()
        //设置截屏监听
        ThreadProxy.getInstance().runOnMainThread {
            screenShot()
        }
        //激活数据上报
        uploadMediaDataForFirstOpen()
        //获取firebase token
        handleFirebaseToken()
    }

    /**
     * firebase token 获取
     */
    private fun handleFirebaseToken() {
        // The token fetch is asynchronous, and the token becomes a super property only when it
        // arrives, so events tracked earlier lack it. Anything thrown synchronously, including
        // Error subclasses, is caught so that initSdk carries on.
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    TortenorLogger.w("Fetching Fcm registration token failed", "${task.exception}")
                    return@addOnCompleteListener
                }
                // Get new FCM registration token
                val fcmToken = task.result
                DataTrackManager.get().setSuperProperties(FcmTokenPropertiesJson(fcmToken))
                TortenorLogger.d("FirebaseMessaging Token", fcmToken)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (error: Error) {
            error.printStackTrace()
        }
    }

    /**
     * 请求通知权限
     */
    private fun requestNotificationsPermissions() {
        // Runs only on Android 13 and later, where POST_NOTIFICATIONS is a runtime permission;
        // earlier releases return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        // With no context the manifest check is skipped and the request goes ahead.
        ContextUtils.get().context?.let {
            if (!ManifestUtils.getBoolean(
                    it,
                    "tortenor_request_postnotificationsPermissions"
                )
            ) {
                TortenorLogger.d("配置申请通知权限为false，无需申请")
                return
            }
        }
        // A SharedPreferences flag limits the prompt to one attempt until the app's data is
        // cleared.
        if (SharedPreferencesUtils.getBoolean(
                ContextUtils.get().context,
                "BaseSdkLocalConfig",
                "tortenor_request_postnotificationsPermissions"
            )
        ) {
            TortenorLogger.d("已经申请过通知权限了")
            return
        }
        val permissions: Array<String> =
            arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        // The flag below is written whether or not an activity existed and whatever the user
        // chose, so the request is not repeated. The request code is 0, and
        // onRequestPermissionsResult does nothing with the answer.
        ContextUtils.get().activity?.requestPermissions(permissions, 0)
        SharedPreferencesUtils.setBoolean(
            ContextUtils.get().context,
            "BaseSdkLocalConfig",
            "tortenor_request_postnotificationsPermissions",
            true
        )
    }

    /**
     * Sends the first-open media event once. A stored false makes takeIf yield null, so the run
     * block tracks the event, stores true and returns. A stored true skips the block and only
     * logs.
     */
    private fun uploadMediaDataForFirstOpen() {
        SharedPreferencesUtils.getBoolean(
            ContextUtils.get().context,
            "BaseSdkLocalConfig",
            "tortenor_first_open"
        ).takeIf { it } ?: run {
            DataTrackManager.get().trackMediaEventForFirstOpen(MediaParamsMap())
            SharedPreferencesUtils.setBoolean(
                ContextUtils.get().context,
                "BaseSdkLocalConfig",
                "tortenor_first_open",
                true
            )
            return
        }
        TortenorLogger.d("已经上报过激活的媒体数据了")
    }


    //----------------------------------SDK初始化 end----------------------------------------------------------

    private var lastPayTime = 0L

    //----------------------------------获取FrameSdk初始化回调 start----------------------------------------------------------

    private fun screenShot() {
        // With no current activity at this point, screenshotObserver stays null, and the start and
        // stop calls in onResume and onPause do nothing.
        ContextUtils.get().activity?.let { activity ->
            screenshotObserver = ScreenshotObserver(activity, object : ScreenshotListener {
                override fun onScreenshotTaken(
                    uri: Uri?,
                    filePath: String?,
                    bitmap: Bitmap?
                ) {
                    // Both checks must pass. isShare comes from the manifest at init (default
                    // true) and isShareEnabled from setShareEnabled (default false), so nothing
                    // happens until the game turns sharing on.
                    if (isShare && isShareEnabled) {
                        try {
                            ContextUtils.get().activity?.let { act ->
                                val intent =
                                    Intent(act, PhotoPickerActivity::class.java).apply {
                                        flags =
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION
                                    }
                                // Request code 1101 ties this launch to the check in
                                // onActivityResult, which reads the picked image path from the
                                // returned intent.
                                act.startActivityForResult(
                                    intent,
                                    1101
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    /**
     * The manifest flag tortenor_earphone gates the listener. With no context, the listener is set
     * anyway.
     */
    private fun earphoneStatusListener() {
        ContextUtils.get().context?.let {
            if (!ManifestUtils.getBoolean(
                    it,
                    "tortenor_earphone"
                )
            ) return
        }
        setEarphoneStatusListener()
    }

    private fun setEarphoneStatusListener() {
        // The game receives code 1 for connected and 0 for disconnected. The message "2" marks a
        // wired headset and "1" a Bluetooth one.
        EarphoneReceiverUtils.setEarphoneStatusListener(object : EarphoneStatusListener {
            override fun wiredHeadsetStatusChange(wiredHeadsetStatus: Boolean) {
                TortenorLogger.log("监听到有线耳机状态变更：" + wiredHeadsetStatus)
                if (wiredHeadsetStatus) {
                    onXfSdkListener?.onEarphoneStatusChange(
                        1,
                        "2"
                    )
                    TortenorLogger.log("通知游戏——监听到有线耳机接入")
                } else {
                    onXfSdkListener?.onEarphoneStatusChange(
                        0,
                        "2"
                    )
                    TortenorLogger.log("通知游戏——监听到有线耳机拔出")
                }
            }

            override fun blueHeadsetStatusChange(bluetoothHeadsetStatus: Boolean) {
                TortenorLogger.log("监听到蓝牙耳机状态变更：" + bluetoothHeadsetStatus)
                if (bluetoothHeadsetStatus) {
                    onXfSdkListener?.onEarphoneStatusChange(
                        1,
                        "1"
                    )
                    TortenorLogger.log("通知游戏——监听到蓝牙耳机接入")
                } else {
                    onXfSdkListener?.onEarphoneStatusChange(
                        0,
                        "1"
                    )
                    TortenorLogger.log("通知游戏——监听到蓝牙耳机断开连接")
                }
            }
        })
    }

    /**
     * Fetches the frame config from the server. On success the config is kept in parsed form,
     * serialized back into gameSdkInitInfoRaw and cached in SharedPreferences for the next start;
     * consent management and the age check are then driven by its flags.
     */
    internal fun initFrameSdk() {
        ApiRequestManager.get()
            .requestInitFrameSdk(
                ApiRequestBean(),
                object : ApiResultSilentCallback<GameSdkInitInfo>(GameSdkInitInfo::class.java) {
                    override fun onSuccess(apiResult: ApiResult<GameSdkInitInfo>) {
                        TortenorLogger.d("FrameSdk初始化成功")
                        try {
                            // If serialization returns null, an empty string is stored and cached.
                            gameSdkInitInfo = apiResult.data
                            gameSdkInitInfoRaw =
                                JsonBox.get().toJsonString(apiResult.data) ?: ""
                            SharedPreferencesUtils.setString(
                                ContextUtils.get().context,
                                "BaseSdkLocalConfig",
                                "gamesdk_init_info",
                                gameSdkInitInfoRaw
                            )

                            //初始化CMP
                            DataTrackManager.get().initCmp(gameSdkInitInfo?.isOpenCMP == true)
                            //未成年鉴别
                            if (gameSdkInitInfo?.isCheckAgeSignals == true) {
                                // The age-signal check runs only when the server flag is exactly
                                // true; false or null skips it.
                                AgeUtil.get().checkAgeSignals()
                            }
                        } catch (e: Exception) {
                            // An exception while storing or applying the config still initializes
                            // consent management, with the flag off. CMP init therefore happens on
                            // success, on exception and on error alike.
                            DataTrackManager.get().initCmp(false)
                            CrashSightUtils.get().postSdkUIJavaException(
                                e.message,
                                e.stackTraceToString()
                            )
                            e.printStackTrace()
                        }
                    }

                    override fun onError(apiResult: ApiResult<Any>) {
                        DataTrackManager.get().initCmp(false)
                        TortenorLogger.d("FrameSdk初始化失败,原因：${apiResult.msg},错误码：${apiResult.code}")
                        // The cache is read only on the first failure: isLoadConfigFromCache, set
                        // inside loadConfigFromCache, makes every later call return at once.
                        loadConfigFromCache(isLoadConfigFromCache)
                        RetryFunUtils.retryFun(20_000, InitFrameSdkRetry(this@GameSdkManagerImpl))
                    }

                })
    }

    /**
     * Ensures the cached config is applied once. It becomes true after a non-empty cache was
     * tried, even when parsing threw, but stays false when the cache is empty, so a later failure
     * checks again.
     */
    private var isLoadConfigFromCache = false
    /**
     * Activity captured by loginSdk and used to build the verification loading dialog when the
     * channel reports back.
     */
    private var indexActivity: Activity? = null
    private fun loadConfigFromCache(loadConfigFromCache: Boolean) {
        if (loadConfigFromCache) return
        try {
            val cacheValue = SharedPreferencesUtils.getString(
                ContextUtils.get().context,
                "BaseSdkLocalConfig",
                "gamesdk_init_info"
            )
            // An empty or missing cache returns before the guard below is set, and gameSdkInitInfo
            // stays unchanged.
            if (cacheValue.isNullOrEmpty()) return
            TortenorLogger.d("loadConfigFromCache: $cacheValue")
            gameSdkInitInfoRaw = cacheValue
            gameSdkInitInfo =
                JsonBox.get().jsonStringToObject(gameSdkInitInfoRaw, GameSdkInitInfo::class.java)
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkInitJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
        isLoadConfigFromCache = true
    }


    //----------------------------------获取FrameSdk初始化回调 end----------------------------------------------------------


    //----------------------------------业务能够调用的接口 start----------------------------------------------------------

    //----------------------------------SDK登录  start----------------------------------------------------------
    private var isLogin = false
    /**
     * Needs a live activity. With none, it reposts itself on the main looper every 500 ms until
     * one exists; a finishing activity ends the attempt without notifying the game.
     */
    override fun loginSdk() {
        val currentActivity = ContextUtils.get().activity
        TortenorLogger.d("loginSdk - currentActivity: $currentActivity")
        TortenorLogger.d(
            "loginSdk - isFinishing: ${currentActivity?.isFinishing}, isDestroyed: ${currentActivity?.isDestroyed}"
        )
        if (currentActivity == null) {
            TortenorLogger.e("loginSdk failed: currentActivity is null, 延迟500ms重试")
            Handler(Looper.getMainLooper()).postDelayed({
                TortenorLogger.d("loginSdk - 延迟重试")
                loginSdk()
            }, 500)
            return
        }
        if (currentActivity.isFinishing) {
            TortenorLogger.e("loginSdk failed: currentActivity is finishing")
            return
        }
        // Kept for the verification dialog that gotoAuthChannelToken builds later.
        indexActivity = currentActivity
        DataTrackManager.get().trackOnce("sdk_login_start")
        // The channel login runs on the main thread, and its result comes back through
        // onChannelLoginResult.
        ThreadProxy.getInstance().runOnMainThread {
            TortenorLogger.d("loginSdk - 准备调用loginChannelSdk")
            loginChannelSdk()
        }
    }

    override fun isLogin(): Boolean = isLogin

    private fun gotoAuthChannelTokenInMainThread(channelLoginCallbackInfo: ChannelLoginCallbackInfo) {
        TortenorLogger.d("当前线程：${Thread.currentThread()},UI线程：${Looper.getMainLooper().thread}")
        // Compares the calling thread with the main looper's thread. On the main thread the dialog
        // and request start at once; from any other thread they are posted.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            gotoAuthChannelToken(channelLoginCallbackInfo)
        } else {
            ThreadProxy.getInstance().runOnMainThread {
                gotoAuthChannelToken(channelLoginCallbackInfo)
            }
        }
    }

    private fun gotoAuthChannelToken(channelLoginCallbackInfo: ChannelLoginCallbackInfo) {
        try {
            // An existing dialog is reused. With indexActivity null nothing is shown, and errors
            // from show are swallowed so verification still goes ahead.
            if (null == loadingDialog) loadingDialog = indexActivity?.let { SdkLoading(it) }
            loadingDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val loginVerifyRequestBean = LoginVerifyRequestBean().apply {
            userId = channelLoginCallbackInfo.userId
            token = channelLoginCallbackInfo.token
            extArgs = channelLoginCallbackInfo.extArgs
        }
        loginVerifyRequestBean.userId = channelLoginCallbackInfo.userId
        loginVerifyRequestBean.token = channelLoginCallbackInfo.token
        loginVerifyRequestBean.extArgs = channelLoginCallbackInfo.extArgs
        ApiRequestManager.get().requestAuthChannelToken(
            loginVerifyRequestBean,
            object :
                ApiResultToastCallback<LoginVerifyResultInfo>(LoginVerifyResultInfo::class.java) {

                override fun onSuccess(apiResult: ApiResult<LoginVerifyResultInfo>) {
                    // Tracks whether the success onLogin was posted. If
                    // channelHandleLoginVerifySuccess or tracking throws after that, the catch
                    // still shows a toast, reports the error and tracks a failure event, but sends
                    // no second onLogin.
                    var notified = false
                    try {
                        // A success without data throws here. The catch then shows a toast,
                        // closes the loading dialog, reports the failure and tells the game.
                        handleLoginSuccess(apiResult.data!!)
                        // The risk info is uploaded after the account is stored; a null risk info
                        // only logs a warning.
                        handleLoginRiskInfo(channelLoginCallbackInfo.userRiskInfo)
                        notified = true
                        // Dialog cleanup, the onLogin callback and the isLogin change run together
                        // on the main thread, so isLogin() turns true only after onLogin has
                        // returned.
                        ThreadProxy.getInstance().runOnMainThread {
                            loadingDialog?.cancel()
                            loadingDialog = null
                            onXfSdkListener?.onLogin(apiResult.code, apiResult.msg)
                            isLogin = true
                            TortenorLogger.d("渠道登录token校验成功")
                        }
                        //渠道再处理回调
                        channelHandleLoginVerifySuccess(apiResult)
                        DataTrackManager.get().trackOnce("sdk_session_get", hashMapOf(
                            Pair("account_type", getUserType())
                        ))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.show(
                            ContextUtils.get().activity?.getString(R.string.frames_server_data_error)
                        )
                        // The game is told only once: not after onLogin(code) above was posted.
                        if (!notified) ThreadProxy.getInstance().runOnMainThread {
                            loadingDialog?.cancel()
                            loadingDialog = null
                            onXfSdkListener?.onLogin(
                                -1,
                                ContextUtils.get().context?.getString(R.string.frames_server_data_error)
                            )
                        }
                        CrashSightUtils.get().postAccountJavaException(
                            e.message,
                            "${e.stackTraceToString()}"
                        )
                        DataTrackManager.get()
                            .trackOnce("sdk_session_get_fail", hashMapOf(
                                Pair("result_msg", "${e.message}(${apiResult.code})"),
                                Pair("account_type", getUserType())
                            ))
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    ThreadProxy.getInstance().runOnMainThread {
                        onXfSdkListener?.onLogin(apiResult.code, apiResult.msg)
                        loadingDialog?.cancel()
                        loadingDialog = null
                        isLogin = false
                        TortenorLogger.d("渠道登录token校验失败,code:${apiResult.code}, msg:${apiResult.msg}")
                        // A rejected token also logs the channel out: logoutSdk runs
                        // logoutChannelSdk on the main thread after this block.
                        logoutSdk()
                    }
                    DataTrackManager.get().trackOnce("sdk_session_get_fail", hashMapOf(
                        Pair("result_msg", "${apiResult.msg}(${apiResult.code})"),
                        Pair("account_type", getUserType())
                    ))
                }
            })
    }

    private fun handleLoginRiskInfo(channelRiskInfo: ChannelUserRiskInfo?) {
        if (null == channelRiskInfo) {
            TortenorLogger.w("login success,but channelRiskInfo is null , can not upload riskinfo to server. ")
            return
        }
        XfSdkInfoManager.get().uploadChannelRiskInfo(channelRiskInfo)
    }


    /**
     * Stores the verify result and attaches account properties. It tracks the register event only
     * for a first join, sets the tracking user id, may ask for notification permission and resends
     * the network state to the game.
     */
    private fun handleLoginSuccess(verifyResultInfo: LoginVerifyResultInfo) {
        //缓存用户登录信息
        XfSdkInfoManager.get().setUserVerifyInfo(verifyResultInfo)
        DataTrackManager.get().setSuperProperties(AccountPropertiesJson(verifyResultInfo,this))
        //首次进入时上报注册事件
        val loginParamsMap = LoginParamsMap(verifyResultInfo)
        // A null userInfo or a false firstJoin skips the register event, and setUserId below then
        // receives null when userInfo is missing.
        verifyResultInfo.userInfo?.takeIf { it.firstJoin }?.let {
            DataTrackManager.get().trackMediaEventForRegister(loginParamsMap)
        }
        DataTrackManager.get().setUserId(verifyResultInfo.userInfo?.userId)
        requestNotificationsPermissions()

        try {
            onXfSdkListener?.onNetworkStatusChange(
                200,
                "${GameSdkTool.getCurrentNetworkType("")}"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get()
                .postOtherJavaException("获取网络状态失败：${e.message}", e.stackTraceToString())
        }
    }
    //----------------------------------SDK登录  end----------------------------------------------------------

    //----------------------------------获取sessionid start----------------------------------------------------------
    override fun getSessionId(): String? = XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.sessionId
    //----------------------------------获取sessionid  end----------------------------------------------------------

    //----------------------------------获取用户信息 start----------------------------------------------------------
    override fun getUserInfo(): GameSdkUserInfo? = XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.userInfo
    //----------------------------------获取用户信息 end----------------------------------------------------------

    //----------------------------------是否成年信息 start----------------------------------------------------------
    override fun isAdult(): Boolean? {
        return false
    }
    //----------------------------------是否成年信息  end----------------------------------------------------------

    //----------------------------------用户中心 start----------------------------------------------------------
    override fun showUserCenter() = showChannelUserCenter()
    //----------------------------------用户中心 end----------------------------------------------------------

    //----------------------------------用户中心是否展示 start----------------------------------------------------------
    override fun isShowUserCenterButton(): Boolean {
        // True only when a context exists and the manifest flag is true; a missing context gives
        // false.
        return ContextUtils.get().context?.takeIf {
            ManifestUtils.getBoolean(
                it,
                ISSHOW_USERCENTERBUTTON
            )
        }?.let {
            return true
        } ?: run {
            return false
        }
    }
    //----------------------------------用户中心是否展示  end----------------------------------------------------------


    //----------------------------------用户账号绑定信息 start----------------------------------------------------------

    override fun openAccountBind() {
        openChannelAccountBind()
    }
    //----------------------------------用户账号绑定信息 end----------------------------------------------------------

    //----------------------------------PC端扫码登录是否展示 start----------------------------------------------------------
    override fun isShowPcLoginButton(): Boolean {
        // Uses a non-null assertion, so calling this before ContextUtils has a context throws
        // NullPointerException.
        return ManifestUtils.getBoolean(ContextUtils.get().context!!, ISSHOW_PCLOGINBUTTON)
    }

    override fun pcLoginForQrcode() {

    }
    //----------------------------------PC端扫码登录是否展示 end----------------------------------------------------------

    //----------------------------------调用显示用户实名认证窗口 start----------------------------------------------------------
    override fun showUserRealNameDialog() {

    }
    //---------------------------------调用显示用户实名认证窗口 end----------------------------------------------------------

    override fun showMinorLimitLoginTimeDialog() {

    }

    override fun showMinorLoginTipDialog() {

    }

    override fun showMinorPlayTimeOutDialog(timeOutHour: String) {

    }

    override fun showVisitorPlayTimeOutDialog() {

    }

    override fun showVisitorUpgradeDialog() {

    }

    //---------------------------------获取用户实名认证状态 start----------------------------------------------------------
    override fun getUserRealNameStatus(): Boolean? {
        // Returns null when no user is verified, which keeps "not logged in" apart from a
        // logged-in user whose status is false. The status itself can still be null when userInfo
        // is missing.
        if (null == XfSdkInfoManager.get().getCurrentUserVerifyInfo()) {
            return null
        }
        return XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.userInfo?.realNameStatus
    }
    //----------------------------------获取用户实名认证状态 end----------------------------------------------------------


    //--------------------------------设置是否屏蔽在线客服 start----------------------------------------------------------
    override fun isShowCostumerServiceButton(): Boolean {
        // Same rule as isShowUserCenterButton: true only with a context and a true manifest flag.
        return ContextUtils.get().context?.takeIf {
            ManifestUtils.getBoolean(
                it,
                ISSHOW_COSTUMER_SERVICEBUTTON
            )
        }?.let {
            return true
        } ?: run {
            return false
        }
    }
    //--------------------------------设置是否屏蔽在线客服 end----------------------------------------------------------

    override fun openCostumerService(title: String?) {
        channelOpenCostumerService(title)
    }

    //--------------------------------设置语言 start----------------------------------------------------------
    override fun setLanguage(language: String) {

    }
    //--------------------------------设置语言 end----------------------------------------------------------

    //---------------------------------获取用户的账号类型 start----------------------------------------------------------
    override fun getUserType(): Int {
        return getChannelUserType()
    }
    //----------------------------------获取用户的账号类型 end----------------------------------------------------------

    //----------------------------------角色信息 start----------------------------------------------------------
    override fun createRole(roleInfo: GameRoleInfo) {
        this.roleInfo = roleInfo
        XfSdkInfoManager.get().createRole(roleInfo)
        channelCreateRole(roleInfo)
    }

    /**
     * Stores the role, passes it to XfSdkInfoManager and requests the login config for it. It then
     * gives AceUtil the user and role ids and runs the channel hook; handleChannelLoginSuccess
     * runs on every enterGame call.
     */
    override fun enterGame(roleInfo: GameRoleInfo) {
        this.roleInfo = roleInfo
        XfSdkInfoManager.get().enterGame(roleInfo)
        XfSdkInfoManager.get().requestLoginConfig(roleInfo)
        AceUtil.get().onUserLogin(getUserInfo()?.userId, roleInfo.roleId)
        channelEnterGame(roleInfo)
        handleChannelLoginSuccess()
    }

    /**
     * Unlike the other role calls, this leaves roleInfo unchanged and does not inform
     * XfSdkInfoManager.
     */
    override fun logoutRole(roleInfo: GameRoleInfo) {
        channelLogoutRole(roleInfo)
    }

    override fun upgradRole(roleInfo: GameRoleInfo) {
        this.roleInfo = roleInfo
        XfSdkInfoManager.get().upgradRole(roleInfo)
        channelUpgradRole(roleInfo)
    }

    override fun updateRole(roleInfo: GameRoleInfo) {
        this.roleInfo = roleInfo
        XfSdkInfoManager.get().updateRole(roleInfo)
        channelUpdateRole(roleInfo)
    }
    //----------------------------------角色信息 end----------------------------------------------------------

    //----------------------------------设置拉起支付 start----------------------------------------------------------

    override fun setShareEnabled(enabled: Boolean) {
        // Together with the manifest share flag, this turns on the screenshot-to-picker flow; it
        // defaults to false.
        isShareEnabled = enabled
    }

    /**
     * Reflects only the manifest flag read in initSdk, which is true before initSdk or when no
     * context existed, and ignores setShareEnabled.
     */
    override fun isShowShareButton(): Boolean {
        return isShare
    }

    override fun doShare(
        platform: SharePlatform,
        shareMedia: ShareMedia,
        shareListener: ShareListener?
    ) {
        doChannelShare(platform, shareMedia, shareListener)
    }

    /**
     * Checks run on the main thread: a live activity, an existing file and an extension accepted
     * by ImageUtils. Each failed check shows the save-failure toast. The loading dialog is created
     * here and handed to saveImageToDCIM, which dismisses it.
     */
    override fun saveImage(imagePath: String) {
        ThreadProxy.getInstance().runOnMainThread {
            ContextUtils.get().activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { activity ->
                if (FileUtils.isFileExists(imagePath)) {
                    if (ImageUtils.checkImageExtension(imagePath)) {
                        val loadingDialog = SdkLoading(activity)
                        loadingDialog.show()
                        // On API 29 (Q) and later the image is written through MediaStore with no
                        // storage permission. Older releases first ask for WRITE_EXTERNAL_STORAGE
                        // through RxPermissions; a denial dismisses the dialog and shows the
                        // failure toast.
                        if (Build.VERSION.SDK_INT >= 29) {
                            saveImageToDCIM(imagePath, activity, loadingDialog)
                        } else {
                            RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe { b ->
                                    if (b) {
                                        saveImageToDCIM(imagePath, activity, loadingDialog)
                                    } else {
                                        try {
                                            loadingDialog.dismiss()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        ToastUtils.show(activity.getString(R.string.frames_save_img_fail))
                                    }
                                }
                        }
                    } else {
                        ToastUtils.show(activity.getString(R.string.frames_save_img_fail))
                    }
                } else {
                    ToastUtils.show(activity.getString(R.string.frames_save_img_fail))
                }
            } ?: run {
                TortenorLogger.e("saveImage failed: activity is null or invalid")
            }
        }
    }

    /**
     * Decodes and writes on a worker thread, then posts back to the main thread to dismiss the
     * dialog and toast the outcome. isSuccess is a local captured by the lambda and read in
     * finally.
     */
    private fun saveImageToDCIM(imagePath: String, activity: Activity, loadingDialog: SdkLoading) {
        var isSuccess = false
        ThreadProxy.getInstance().execute {
            val context = ContextUtils.get().context
            // This check sits outside the try, so the finally below does not run for it; this
            // branch dismisses the dialog and shows the toast itself.
            if (context == null) {
                TortenorLogger.e("saveImageToDCIM failed: context is null")
                ThreadProxy.getInstance().runOnMainThread {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        try {
                            loadingDialog.dismiss()
                        } catch (e: Exception) {
                            // ignore
                        }
                        ToastUtils.show(activity.getString(R.string.frames_save_img_fail))
                    }
                }
                return@execute
            }

            var bitmap: Bitmap? = null
            var uri: Uri? = null
            var file: File? = null
            try {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = false
                // A null decode means the file could not be read as an image. Returning from
                // inside the try still runs finally, which shows the failure toast.
                val decodedBitmap = BitmapFactory.decodeFile(imagePath, options)
                bitmap = decodedBitmap ?: run {
                    TortenorLogger.d("保存图片失败：确认保存的是否是图片")
                    // 交由 finally 统一回收
                    return@execute
                }
                val outWidth = options.outWidth
                if (outWidth == -1) {
                    TortenorLogger.d("保存图片失败：确认保存的是否是图片")
                    // 同上，交由 finally 统一回收
                    return@execute
                }

                // The output format follows the source extension, so a JPEG stays JPEG. A random
                // UUID file name keeps saves from colliding in the gallery folder.
                val (imageExtension, mimeType, compressFormat) = getImageFormat(imagePath)
                val displayName = "${UUID.randomUUID()}.$imageExtension"

                // On Q and later the row is inserted with IS_PENDING 1 while the bytes are
                // written, and setting it to 0 afterwards publishes the image. A failed write
                // leaves isSuccess false, and finally then deletes the pending row.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                        put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                        put(
                            MediaStore.Images.Media.RELATIVE_PATH,
                            Environment.DIRECTORY_DCIM + "/GameGallery"
                        )
                        put(MediaStore.Images.Media.IS_PENDING, 1)
                    }
                    val contentResolver = context.contentResolver
                    uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    val currentUri = uri ?: run {
                        TortenorLogger.e("保存图片失败：MediaStore insert 返回 null")
                        return@execute
                    }
                    val fos = contentResolver.openOutputStream(currentUri)
                    if (fos == null) {
                        TortenorLogger.e("保存图片失败：无法写入 OutputStream")
                        return@execute
                    }
                    // use closes the stream before IS_PENDING is cleared; a null bitmap or a
                    // failed compress yields false.
                    val compressResult = fos.use { bitmap?.compress(compressFormat, 100, it) ?: false }
                    if (compressResult) {
                        val updateValues = ContentValues().apply {
                            put(MediaStore.Images.Media.IS_PENDING, 0)
                        }
                        contentResolver.update(currentUri, updateValues, null, null)
                        isSuccess = true
                        TortenorLogger.d("图片成功保存到相册: $imagePath -> $currentUri")
                    } else {
                        TortenorLogger.e("保存图片失败：无法写入 OutputStream")
                    }
                    return@execute
                }

                // 兼容 Android < Q，使用公共目录并配合保存结果广播
                val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                // Before Q the file is written directly under DCIM/GameGallery, and a media-scan
                // broadcast follows. A failed mkdirs stops the save, and finally deletes a file
                // that was created but not completed.
                val pictureDir = File(dcim, "GameGallery")
                if (!pictureDir.exists()) {
                    val made = pictureDir.mkdirs()
                    if (!made) {
                        TortenorLogger.e("图片无法创建存储目录: ${pictureDir.absolutePath}")
                        return@execute
                    }
                }
                file = File(pictureDir, displayName)
                file?.createNewFile()
                FileOutputStream(file).use { fos ->
                    bitmap?.compress(compressFormat, 100, fos)
                    fos.flush()
                }
                val contentUri = Uri.fromFile(file)
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri))
                isSuccess = true
                TortenorLogger.d("saveImage to album (DCIM): $imagePath -> ${file?.absolutePath}")
            } catch (e: Exception) {
                e.printStackTrace()
                TortenorLogger.e("保存图片失败：${e.message}")
            } finally {
                // 统一回收 Bitmap
                bitmap?.recycle()
                // 若未成功且已创建 Uri，则尝试清理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isSuccess && uri != null) {
                    // Cleanup errors are ignored, so the main-thread dismissal below still runs.
                    try {
                        context.contentResolver.delete(uri, null, null)
                    } catch (e: Exception) { /* ignore */ }
                }
                // 兼容路径：未成功时清理已创建的空文件
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !isSuccess && file != null) {
                    try {
                        if (file?.exists() == true) {
                            file?.delete()
                        }
                    } catch (e: Exception) { /* ignore */ }
                }
                // Runs on every path that entered the try, early returns included, so the dialog
                // is dismissed and a toast shown unless the activity has finished or been
                // destroyed.
                ThreadProxy.getInstance().runOnMainThread {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        try {
                            loadingDialog.dismiss()
                        } catch (e: Exception) {
                            TortenorLogger.e("dismiss loading dialog failed: ${e.message}")
                        }
                        if (isSuccess) {
                            ToastUtils.show(activity.getString(R.string.frames_save_img_success))
                        } else {
                            ToastUtils.show(activity.getString(R.string.frames_save_img_fail))
                        }
                    }
                }
            }
        }

    }

    /**
     * Takes the text after the last dot, in lower case. "a.JPEG" gives ("jpg", "image/jpeg",
     * JPEG), "b.webp" gives WEBP, and "c.gif" or a path with no dot falls back to ("png",
     * "image/png", PNG).
     */
    private fun getImageFormat(imagePath: String): Triple<String, String, Bitmap.CompressFormat> {
        val extension = imagePath.substringAfterLast('.', "").lowercase()
        return when (extension) {
            "jpg", "jpeg" -> Triple("jpg", "image/jpeg", Bitmap.CompressFormat.JPEG)
            "webp" -> Triple("webp", "image/webp", Bitmap.CompressFormat.WEBP)
            else -> Triple("png", "image/png", Bitmap.CompressFormat.PNG)
        }
    }

    /**
     * lastPayTime is stamped by dismissPayDialog, so a call within 1000 ms after the previous
     * order's dialog closed is dropped with no callback. For example, dismissed at 10_000 and
     * called at 10_600 is ignored, while 11_000 goes ahead. Before any pay, lastPayTime is 0, so
     * the first call passes.
     */
    override fun doPay(gamePayInfo: GamePayInfo) {
        if (System.currentTimeMillis() - lastPayTime < 1000) {
            TortenorLogger.d("下单太过频繁，lastPayTime：$lastPayTime")
            return
        }
        // A dialog still present from an order in flight is not replaced, but the new request is
        // still sent.
        if (null == payDialog) {
            try {
                dismissPayDialog()
                ContextUtils.get().activity?.let {
                    payDialog = SdkLoading(it)
                }
                payDialog?.show()
            } catch (e: Exception) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
        // Builds the request from the game's data; every role field is null when gameRoleInfo is
        // null. The same bean is changed in the success callback and then handed to channelDoPay.
        GamePayRequestBean().apply {
            userId = getUserInfo()?.userId
            token = XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.token
            roleId = gamePayInfo.gameRoleInfo?.roleId
            roleName = gamePayInfo.gameRoleInfo?.roleName
            currentLevel = gamePayInfo.gameRoleInfo?.currentLevel
            roleVipLvl = gamePayInfo.gameRoleInfo?.roleVipLvl
            serverId = gamePayInfo.gameRoleInfo?.serverId
            serverName = gamePayInfo.gameRoleInfo?.serverName
            roleEstablishTime = gamePayInfo.gameRoleInfo?.roleEstablishTime
            roleType = gamePayInfo.gameRoleInfo?.roleType
            giveCurrencyNum = gamePayInfo.gameRoleInfo?.giveCurrencyNum
            paidCurrencyNum = gamePayInfo.gameRoleInfo?.paidCurrencyNum
            currencyNum = gamePayInfo.gameRoleInfo?.currencyNum
            currentProgress = gamePayInfo.gameRoleInfo?.currentProgress
            amount = gamePayInfo.amount
            goodsId = gamePayInfo.goodsId
            goodsName = gamePayInfo.goodsName
            gameOrderId = gamePayInfo.gameOrderId
            goodsDesc = gamePayInfo.goodsDesc
            timestamp = gamePayInfo.timestamp
            notifyUrl = gamePayInfo.notifyUrl
            passBackParam = gamePayInfo.passBackParam
            sign = gamePayInfo.sign
            productId = gamePayInfo.productId
            extraParams = gamePayInfo.extraParams
            //订单货币 from游戏
            currency = gamePayInfo.currency
            //原始金额 from游戏
            originAmount = gamePayInfo.originAmount
            //原始货币 from游戏
            originCurrency = gamePayInfo.originCurrency
        }.run {
            ApiRequestManager.get().requestDoPay(
                this,
                object : ApiResultSilentCallback<GameSdkOrderInfo>(GameSdkOrderInfo::class.java) {
                    override fun onSuccess(apiResult: ApiResult<GameSdkOrderInfo>) {
                        // Records aggregated id → game id, then swaps gameOrderId for the
                        // aggregated id. With null data the map key becomes the text "null".
                        try {
                            //因需要上报游戏提供的订单ID，这里做个订单关系存储
                            orderMap.put("${apiResult.data?.orderId}", "${gamePayInfo.gameOrderId}")
                            //这里做下订单ID替换 由原来的游戏订单号换为聚合的订单号
                            gameOrderId = apiResult.data?.orderId
                            TortenorLogger.d("Google支付——聚合的orderId：${apiResult.data?.orderId}")
                            // From here the channel sees the server's notify URL, sign and
                            // timestamp in place of the values the game sent.
                            notifyUrl = apiResult.data?.payNotifyUrl
                            val extParams = apiResult.data?.extParams ?: ""
                            // extParams must be a JSON object with string fields sign and
                            // timestamp. An empty or malformed value, or a missing field, throws,
                            // and the catch reports code -1 with the game's order id through
                            // onError.
                            val extParamsObj = JSONObject(extParams)
                            sign = extParamsObj.getString("sign")
                            timestamp = extParamsObj.getString("timestamp")
                            // The channel payment starts on the main thread, and the dismissal
                            // after it opens the 1000 ms throttle window.
                            ThreadProxy.getInstance().runOnMainThread {
                                channelDoPay(this@run)
                                dismissPayDialog()
                            }
                        } catch (e: Exception) {
                            ApiResult<Any>().let {
                                with(it) {
                                    code = -1
                                    msg = ContextUtils.get().context?.getString(R.string.frames_order_fail)
                                    data = gamePayInfo.gameOrderId
                                }
                                onError(it)
                                dismissPayDialog()
                            }
                        }
                    }

                    override fun onError(apiResult: ApiResult<Any>) {
                        ThreadProxy.getInstance().runOnMainThread {
                            onXfSdkListener?.onPay(
                                apiResult.code,
                                apiResult.msg
                            )
                            //这里直接拿游戏方提供的订单号
                            apiResult.data = gamePayInfo.gameOrderId
                            // The order data is the game's own id here, so orderMap holds no entry
                            // for it and the event carries no game_order_number.
                            trackPayStatus(apiResult)
                            dismissPayDialog()
                        }
                    }
                }
            )
        }
    }

    override fun queryProductList(queryProductDetailEntity: QueryProductDetailEntity) {
        queryChannelProductList(queryProductDetailEntity)
    }

    override fun getProductList(): List<Product> {
        return getChannelProductList()
    }

    /**
     * Always stamps lastPayTime, even when no dialog was shown, which is what the throttle in
     * doPay measures from.
     */
    private fun dismissPayDialog() {
        try {
            payDialog?.dismiss()
            payDialog = null
            lastPayTime = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }


    /**
     * Builds a status report from the current user id and token and the mapped state code, logs
     * its JSON and uploads it. UploadPayStatusCallback receives both the bean and the original
     * channel code.
     */
    private fun uploadPayStatus(status: Int, orderId: String?) {
        //上报订单状态
        orderId?.run {
            GamePayStatusInfo().apply {
                userId = getUserInfo()?.userId
                this.orderId = orderId
                token = XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.token
                this.status = getPayStateCode(status)
                try {
                    TortenorLogger.d(
                        "\n支付 融合——上报订单状态数据：${JsonBox.get().toJsonString(this)}"
                    )
                } catch (e: Exception) {
                    CrashSightUtils.get()
                        .postOtherJavaException(e.message, "${e.stackTraceToString()}")
                    e.printStackTrace()
                }
                ApiRequestManager.get().uploadPayStatus(this, object : UploadPayStatusCallback(this,status) {})
            }
        }
    }

    /**
     * 上报支付状态
     */
    private fun trackPayStatus(apiResult: ApiResult<Any>) {
        // Example: code PAY_CANCEL with data "A1" while orderMap holds "A1"→"G9" gives order_state
        // CHANNEL_CANCEL's type, sdk_order_number "A1" and game_order_number "G9", and the map
        // entry is removed.
        DataTrackManager.get().track("sdk_order_state", HashMap<String,Any>().apply {
            val sdkOrderNumber = "${apiResult.data}"
            put("order_state", getPayStateCode(apiResult.code))
            put("sdk_order_number", sdkOrderNumber)
            put("result_msg", "${apiResult.msg}")
            if (orderMap.containsKey(sdkOrderNumber)){
                put("game_order_number", "${orderMap.get(sdkOrderNumber)}")
                orderMap.remove(sdkOrderNumber)
            }
        })
    }


    /**
     * Maps channel result codes to status types. Success, channel cancel and SDK order cancel have
     * their own types, and every other code maps to ERROR.
     */
    private fun getPayStateCode(payCode: Int): Int {
        return if (payCode == PayResultEnum.PAY_SUCCESS.code) {
            PayStatusEnum.SUCCESS.type
        } else if (payCode == PayResultEnum.PAY_CANCEL.code) {
            PayStatusEnum.CHANNEL_CANCEL.type
        } else if (payCode == PayResultEnum.GAMESDK_ORDER_CANCEL.code) {
            PayStatusEnum.GAMESDK_CANCEL.type
        } else {
            PayStatusEnum.ERROR.type
        }
    }

    //----------------------------------设置拉起支付 end----------------------------------------------------------

    //----------------------------------退出游戏 start----------------------------------------------------------
    override fun exitSdk() {
        // Posted to the main thread, so this returns before the channel exit runs.
        ThreadProxy.getInstance().runOnMainThread { exitChannelSdk() }
    }
    //----------------------------------退出游戏  end----------------------------------------------------------

    //----------------------------------logout 账号 start----------------------------------------------------------
    override fun logoutSdk() {
        // Posted to the main thread, so this returns before the channel logout runs; the
        // token-failure path in gotoAuthChannelToken also calls it.
        ThreadProxy.getInstance().runOnMainThread { logoutChannelSdk() }
    }
    //----------------------------------logout 账号 end----------------------------------------------------------

    //----------------------------------注销方法 start----------------------------------------------------------
    override fun unregisterSdk() {

    }
    //----------------------------------注销方法 end----------------------------------------------------------

    //----------------------------------显示的协议 start----------------------------------------------------------
    override fun showAgreement() {

    }
    //----------------------------------显示的协议 end----------------------------------------------------------

    override fun isShowAgreementButton(): Boolean {
        return false
    }

    override fun isShowUnregisterButton(): Boolean {
        return false
    }

    override fun isAccelerating(): Boolean {
        return false
    }

    override fun isGamePad(): Boolean {
        return false
    }


    //----------------------------------业务能够调用的接口 end----------------------------------------------------------

    //----------------------------------渠道SDK需要实现的接口 start----------------------------------------------------------

    /**
     * 渠道SDK初始化
     */
    abstract fun initChannelSdk(onChannelListener: OnChannelListener)

    /**
     * 渠道SDK登录
     */
    abstract fun loginChannelSdk()

    /**
     * 渠道SDK logout
     */
    abstract fun logoutChannelSdk()

    /**
     * 渠道SDK退出
     */
    abstract fun exitChannelSdk()

    /**
     * 渠道SDK拉起支付
     */
    abstract fun channelDoPay(gamePayRequestBean: GamePayRequestBean)

    /**
     * doShare passes its arguments here unchanged.
     */
    abstract fun doChannelShare(
        platform: SharePlatform,
        shareMedia: ShareMedia,
        shareListener: ShareListener?
    )

    /**
     * 渠道SDK账号绑定
     */
    abstract fun openChannelAccountBind()


    /**
     * 渠道SDK在线客服
     */
    abstract fun channelOpenCostumerService(title: String?)

    /**
     * 渠道再处理登录token校验成功回调
     */
    abstract fun channelHandleLoginVerifySuccess(apiResult: ApiResult<LoginVerifyResultInfo>)

    /**
     * 当渠道初始化成功和上一次登录成功的时候需要做的事情
     */
    abstract fun handleChannelLoginSuccess()

    /**
     * getProductList returns this list directly.
     */
    abstract fun getChannelProductList(): List<Product>


    /**
     * Backs getUserType, which is also sent as account_type in the login tracking events.
     */
    abstract fun getChannelUserType(): Int

    /**
     * 渠道SDK用户中心
     */
    abstract fun showChannelUserCenter()

    /**
     * 渠道商品列表请求
     */
    abstract fun queryChannelProductList(queryProductDetailEntity: QueryProductDetailEntity)

    /**
     * 渠道创建角色
     */
    abstract fun channelCreateRole(roleInfo: GameRoleInfo)

    /**
     * 渠道进入游戏
     */
    abstract fun channelEnterGame(roleInfo: GameRoleInfo)

    /**
     * 渠道角色登出
     */
    abstract fun channelLogoutRole(roleInfo: GameRoleInfo)

    /**
     * 渠道角色升级
     */
    abstract fun channelUpgradRole(roleInfo: GameRoleInfo)

    /**
     * 渠道角色信息更新
     */
    abstract fun channelUpdateRole(roleInfo: GameRoleInfo)

    abstract fun setChannelTrackManager(channelTrackManager: ChannelTrackManager)

    override fun isPlatformClientValid(sharePlatformId: Int): Boolean {
        return false
    }
    //----------------------------------渠道SDK需要实现的接口 end----------------------------------------------------------

    private var isShare = true
    /**
     * Created with this instance and registered by applicationOnCreate.
     */
    private val mActivityLifecycleCallbacks = ActivityCallbacks()
    /**
     * Created by screenShot during initSdk and null before that, so the calls in onResume and
     * onPause do nothing until then.
     */
    private var screenshotObserver: ScreenshotObserver? = null
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        TortenorLogger.d("生命周期变化：$activity is onCreate")
        // The earphone receiver is registered only for the activity whose full class name matches
        // the tortenor_main_activity manifest value.
        if (activity.javaClass.name == ManifestUtils.getString(activity, "tortenor_main_activity")) {
            EarphoneReceiverUtils.registerEarphoneReceiver()
            earphoneStatusListener()
        }
    }

    override fun onStart(activity: Activity) {
        TortenorLogger.d("生命周期变化：$activity is onStart")
    }

    /**
     * For each activity: reports the resume to AceUtil, applies the language, registers battery
     * and network receivers and starts the screenshot observer. onPause undoes each step, and a
     * receiver failure is reported without stopping the observer step.
     */
    override fun onResume(activity: Activity) {
        TortenorLogger.d("生命周期变化：$activity is onResume")
        //ACE上报
        AceUtil.get().onAppResume()
        //切换语言
        LanguageUtils.setLanguage(activity)

        try {
            BatteryUtils.registerReceiver(activity)
            NetworkUtils.register(activity)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get()
                .postOtherJavaException("电量或者网络广播监听注册失败:${e.message}", "${e.stackTraceToString()}")
        }
        screenshotObserver?.start()
    }

    override fun onPause(activity: Activity) {
        TortenorLogger.d("生命周期变化：$activity is onPause")
        //ACE上报
        AceUtil.get().onAppPause()

        try {
            BatteryUtils.unregisterReceiver(activity)
            NetworkUtils.unregister(activity)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get()
                .postOtherJavaException("电量或者网络广播监听取消注册失败:${e.message}", "${e.stackTraceToString()}")
        }
        screenshotObserver?.stop()
    }

    override fun onStop(activity: Activity) {
        TortenorLogger.d("生命周期变化：$activity is onStop")
    }

    override fun onDestroy(activity: Activity) {
        TortenorLogger.d("生命周期变化：$activity is onDestroy")
    }

    override fun onRestart(activity: Activity) {
        TortenorLogger.d("生命周期变化：$activity is onRestart")
    }

    override fun onNewIntent(intent: Intent?) {
        TortenorLogger.d("生命周期变化 onNewIntent")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TortenorLogger.d("生命周期 onActivityResult,requestCode：$requestCode， resultCode：$resultCode，data：$data")
        // Only the picker launched by the screenshot flow (code 1101) returning RESULT_OK is
        // handled; any other result is only logged.
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            val screenPath = data?.getStringExtra("picked_image_path")
            if (!screenPath.isNullOrEmpty()) {
                TortenorLogger.d("截屏 onActivityResult 拿到路径：$screenPath")
                //延迟确认文件已写入
                val runnable = Runnable {
                    val file = File(screenPath)
                    if (file.exists() && file.length() > 0) {
                        TortenorLogger.d("文件确认就绪，大小: ${file.length()} bytes")
                        onXfSdkListener?.onScreenShot(200, screenPath)
                    } else {
                        TortenorLogger.e("文件仍未就绪或写入失败")
                    }
                }
                Handler(Looper.getMainLooper()).postDelayed(runnable, 50)
            }

        }
    }

    /**
     * 多窗口模式 状态变化监听回调
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        // Without a current activity nothing is reported. Code 1 means entering multi-window mode
        // and 0 leaving it, with the activity's current pixel size, for example
        // "width:1080,height:1200".
        val resources: Resources = ContextUtils.get().activity?.resources ?: return
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        if (isInMultiWindowMode) {
            onXfSdkListener?.onWindowsChange(1, "width:$width,height:$height")
            TortenorLogger.d("进入多窗口模式，width:$width,height:$height")
        } else {
            onXfSdkListener?.onWindowsChange(0, "width:$width,height:$height")
            TortenorLogger.d("退出多窗口模式，width:$width,height:$height")
        }

    }

    /**
     * Written only by setShareEnabled and read in the screenshot callback.
     */
    private var isShareEnabled = false
    /**
     * Written only by onChannelInitResult and read by isSdkInit.
     */
    private var isInit = false

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {

    }

    override fun isEarphoneContact(): Boolean {
        return EarphoneReceiverUtils.isEarphoneContact()
    }

    override fun isEmulator() = DeviceStats.IS_EMULATOR

    /**
     * A null appUrl gives an intent with no data. Failures such as having no activity to handle
     * the intent go to the crash reporter.
     */
    override fun updateGame(appUrl: String?) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, appUrl?.toUri())
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ContextUtils.get().activity?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get()
                .postOtherJavaException("updateGame error:${e.message}", "${e.stackTraceToString()}")
        }
    }

    override fun openSoJump(paramsJson: String?) {
        try {
            // A null paramsJson leaves url and id null and the flow continues with them. A JSON
            // string lacking url or id throws at getString, and the catch reports the error.
            val jsonObject = paramsJson?.let {
                JSONObject(it)
            }
            val url = jsonObject?.getString("url")
            val id = jsonObject?.getString("id")
            val roleId = roleInfo?.roleId
            val userId = XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.userInfo?.userId
            val gameId = BaseSdkLocalConfig.get().gameId
            val channelId = BaseSdkLocalConfig.get().channelId
            val deviceId = BaseSdkLocalConfig.get().deviceInfo?.deviceId
            // Nullable values concatenate as the text "null", because String?.plus turns null into
            // "null". The fields and a fixed suffix are joined with no separator.
            val sign = id + roleId + userId + gameId + channelId +
                    deviceId + "SOJUMP_SIGN_SALT_PLACEHOLDER"
            // SHA-1 digest turned into lowercase hex, two characters per byte: 0x0A becomes "0a"
            // after padding, and -1 becomes "ff" after masking with 0xFF.
            val digest = MessageDigest.getInstance("SHA1").digest(sign.toByteArray())
            val sb = StringBuilder()
            for (b in digest) {
                var hex = Integer.toHexString(b.toInt() and 0xFF)
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                sb.append(hex)
            }
            val signStr = sb.toString()
            // "?" is used when url has no question mark and "&" otherwise; a null url also takes
            // "&". Each value is Uri.encode'd, and the signature is appended as is because it is
            // plain hex.
            val params =
                (if (url?.indexOf("?") == -1) "?" else "&") + "sojumpparm=${Uri.encode("$roleId")}" + "&q60001=${Uri.encode("$userId")}" + "&q60002=${Uri.encode("$gameId")}" + "&q60003=${Uri.encode("$channelId")}" + "&q60004=${Uri.encode("$deviceId")}" + "&parmsign=$signStr"
            TortenorLogger.d("问卷星url各种参数：id:$id\nsojumpparm:$roleId\nq60001:${userId}\nq60002:$gameId\nq60003:$channelId\nq60004:$deviceId\nsign:${signStr}\nparams:${params}\n")
            ContextUtils.get().activity?.let {
                val intent = Intent(it, SoJumpActivity::class.java)
                intent.putExtra("url", url + params)
                it.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    override fun stopService() {
        ContextUtils.get().activity?.let {
            try {
                it.startActivity(Intent(it, StopServiceActivity::class.java))
            } catch (e: Exception) {
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
    }

    /**
     *  获取是否展示停服弹窗
     */
    override fun isShowStopServiceBaffle(): Boolean {
        // False until gameSdkInitInfo has been filled by a server reply or the cache.
        return gameSdkInitInfo?.isShowStopServiceBaffle ?: false
    }

    /**
     * 获取是否打开通知权限
     */
    override fun isNotificationEnabled(): Boolean {
        return NotificationUtils.isNotificationEnable()
    }

    override fun openNotificationSettings() {
        ThreadProxy.getInstance().runOnMainThread {
            ContextUtils.get().activity?.let {
                NotificationUtils.openNotificationSettings(it)
            }
        }
    }

    override fun restartGame() {
        ThreadProxy.getInstance().runOnMainThread {
            ContextUtils.get().context?.let {
                RestartAppUtils.triggerRebirth(it)
            }
        }
    }

    override fun isIgnoreFileMissing(): Boolean {
        return gameSdkInitInfo?.isIgnoreFileMissing ?: false
    }

    override fun getSystemMediaVolume(): Int {
        return AudioUtils.getSystemMediaVolume()
    }

    override fun setSystemMediaVolume(volume: Int) {
        try {
            AudioUtils.setSystemMediaVolume(volume)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get()
                .postOtherJavaException(e.message, "${e.stackTraceToString()}")
        }
    }

    override fun isUnsupportChangeVolume(): Boolean {
        return gameSdkInitInfo?.isUnsupportChangeVolume ?: false
    }

    override fun getDeviceInfo(): String {
        // An empty string is returned when serialization gives null or throws.
        return try {
            JsonBox.get().toJsonString(BaseSdkLocalConfig.get().deviceInfo) ?: ""
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, "${e.stackTraceToString()}")
            e.printStackTrace()
            ""
        }
    }

    /**
     * Raw JSON as described for gameSdkInitInfoRaw, with no parsing.
     */
    override fun getGameSdkConfig(): String {
        return gameSdkInitInfoRaw
    }

    /**
     * Empty string when no user is verified or the token is null.
     */
    override fun getGameSdkToken() = XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.token ?: ""

    override fun getProxyConfig(): String {
        return ""
    }

    override fun appReview(map: Map<String, Any?>?) {

    }
}
