/*
 * Collects SDK settings from manifest meta-data, Walle channel extra info and a SharedPreferences
 * file named BASE_SDK_LOCAL_CONFIG, and holds them in one lazily created instance reached through
 * get(). initLocalSetting must run before the derived private getters, because they dereference
 * the stored context with !! and would throw while it is null. For the log, sub-channel and
 * crash-reporting flags, a non-empty Walle value takes precedence over the manifest.
 * Privacy-protocol consent is kept both in preferences and in memory, and is revoked when a stored
 * protocol version changes. Device info is built on demand and gets oaId attached on each read.
 */
package com.tortenor.mobile.commonsdk.setting

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.meituan.android.walle.WalleChannelReader
import com.tortenor.mobile.commonbase.logcat.TortenorLogger.Companion.d
import com.tortenor.mobile.commonbase.logcat.TortenorLogger.Companion.log
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.PermissionUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonsdk.bean.BaseAppPackageInfo
import com.tortenor.mobile.commonsdk.bean.BaseDeviceInfo
import com.tortenor.mobile.commonsdk.enum_.RuntimeEnv
import java.io.File

class BaseSdkLocalConfig private constructor() {

    private var context: Context? = null

    private var runtiemEnv: RuntimeEnv? = null

    var gameId = 0
        private set

    var subChannelId: String? = null
        private set

    private var channelId: String? = null

    /**
     * 是否开启log
     */
    var isLog = false
        private set

    var isAgreeProtocl = false
        private set

    private var deviceInfo: BaseDeviceInfo? = null

    var gameCode: String? = null
        private set

    var appPackageInfo: BaseAppPackageInfo? = null
        private set

    /**
     * crashsight开启关闭
     */
    var crashSightEnable: Boolean = false
        private set

    var sentryEnable : Boolean = false
        private set

    var oaId: String? = null
        private set

    var screenOrientation: String? = null
        private set

    var sdkEnv: String = ""
        private set

    var osType = 0
        private set

    /**
     * Read-only view of runtiemEnv, which only initLocalSetting assigns; it stays null until then.
     */
    val runtimeEnv: RuntimeEnv?
        get() = runtiemEnv

    @Throws(PackageManager.NameNotFoundException::class)
    fun initLocalSetting(context: Context) {
        // Must come first: every derived getter below reads this context, and several use
        // context!!.
        this.context = context
        // oaId is assigned from a background thread about five seconds later, so it is still null
        // when initLocalSetting returns.
        initOaId()

        isLog = isLogByFileOrSignatureSpaceOrManifest
        // orEmpty turns missing meta-data into an empty string, so sdkEnv is never null.
        sdkEnv = ManifestUtils.getStringByDefault(context, ManifestMetaName.META_SDKENV).orEmpty()
        gameId = ManifestUtils.getInt(context, ManifestMetaName.META_GAMEID)
        // The meta-data is read as an int and turned into text, e.g. 12 becomes "12".
        channelId = ManifestUtils.getInt(context, ManifestMetaName.META_CHANNELID).toString()
        subChannelId = subChannelIdBySignatureSpaceOrManifest
        screenOrientation =
            ManifestUtils.getString(context, ManifestMetaName.META_SCREEN_ORIENTATION)
        Log.d("subChannelId:", subChannelId.toString())

        gameCode = ManifestUtils.getString(context, ManifestMetaName.META_GAMECODE)
        appPackageInfo = BaseAppPackageInfo(context)
        // The preference value wins unless it is 0. For example, a stored 3 maps through
        // getEnvByType(3), while a stored 0 falls back to the manifest tortenor_runtime_env value.
        runtiemEnv = runtiemEnvBySpOrManifest
        // agreeProtocl and checkoutAgreeProtoclVersion later change both this stored value and the
        // in-memory field together.
        isAgreeProtocl = SharedPreferencesUtils.getBoolean(
            context,
            BASE_SDK_LOCAL_CONFIG,
            ManifestMetaName.TORTENOR_AGREE_PROTOCOL
        )
        crashSightEnable = crashSightEnableBySignatureSpaceOrManifest
        // Uses the literal key "SENTRY_ENABLE" rather than a ManifestMetaName constant.
        sentryEnable = ManifestUtils.getBoolean(context,"SENTRY_ENABLE")
        osType = ManifestUtils.getInt(context, ManifestMetaName.TORTENOR_OS_TYPE)
    }


    /**
     * Optional eager creation. getDeviceInfo builds the same object itself if this was never
     * called.
     */
    fun initDeviceInfo(context: Context) {
        deviceInfo = BaseDeviceInfo(context)
    }

    /**
     * Falls back to the context held by ContextUtils. It returns null when neither that context
     * nor an earlier initDeviceInfo call is available. A non-blank oaId is copied onto the device
     * info on every call, so a value that arrives late still reaches it.
     */
    fun getDeviceInfo():BaseDeviceInfo? {
        if (deviceInfo == null){
            ContextUtils.get().context?.let { deviceInfo = BaseDeviceInfo(it) }
        }
        if (!oaId.isNullOrBlank()){
            deviceInfo?.apply {
                setOaId(this@BaseSdkLocalConfig.oaId!!)
            }
        }

        return deviceInfo
    }

    fun getChannelId():String? {
        return channelId
    }

    private fun initOaId(){
        Thread{
            Thread.sleep(5000)
            oaId = ""
        }.start()
    }

    fun agreeProtocl() {
        SharedPreferencesUtils.setBoolean(ContextUtils.get().context, BASE_SDK_LOCAL_CONFIG,
                ManifestMetaName.TORTENOR_AGREE_PROTOCOL, true)
        isAgreeProtocl = true
        d("已经同意过隐私协议，将值设置为true")
    }

    /**
     * The new version is written before the comparison, so the next call compares against it.
     * Agreement is revoked only when the old stored version is not the empty string and differs:
     * stored "1.0" with new "1.1" sets it false, and stored "1.1" with new "1.1" leaves it
     * unchanged.
     */
    fun checkoutAgreeProtoclVersion(newAgreeProtoclVersion: String) {
        val oldProtoclVersion = SharedPreferencesUtils.getString(ContextUtils.get().context, BASE_SDK_LOCAL_CONFIG,
                ManifestMetaName.TORTENOR_PROTOCOL_VERSION)
        SharedPreferencesUtils.setString(ContextUtils.get().context, BASE_SDK_LOCAL_CONFIG,
            ManifestMetaName.TORTENOR_PROTOCOL_VERSION, newAgreeProtoclVersion)
        d("隐私协议版本号$oldProtoclVersion 更新至：$newAgreeProtoclVersion")
        if (oldProtoclVersion != "" && newAgreeProtoclVersion != oldProtoclVersion) {
            SharedPreferencesUtils.setBoolean(ContextUtils.get().context, BASE_SDK_LOCAL_CONFIG,
                ManifestMetaName.TORTENOR_AGREE_PROTOCOL, false)
            isAgreeProtocl = false
            d("隐私协议版本号有更新，将值设置为false")
        }
    }

    private val runtiemEnvBySpOrManifest: RuntimeEnv
        get() {
            val runtiemEnvType = SharedPreferencesUtils.getInt(context,
                BASE_SDK_LOCAL_CONFIG, ManifestMetaName.META_RUNTIME_ENV_TYPE_NOW)
            return if (runtiemEnvType == 0 && context != null) {
                RuntimeEnv.getEnvByType(ManifestUtils.getInt(context!!, ManifestMetaName.META_RUNTIME_ENV_TYPE))
            } else {
                RuntimeEnv.getEnvByType(runtiemEnvType)
            }
        }

    /**
     * 通过Walle获取当前渠道信息
     */
    private val subChannelIdBySignatureSpaceOrManifest: String?
        get() {
            // Returns the Walle extra-info text unchanged when it is present and non-empty.
            // Otherwise it returns the manifest int as text, which needs context to be set.
            val channelInfo = context?.let { WalleChannelReader.getChannelInfo(it.applicationContext) }
            if (channelInfo != null && channelInfo.extraInfo[ManifestMetaName.META_SUBCHANNELID] != null && channelInfo.extraInfo[ManifestMetaName.META_SUBCHANNELID] != "") {
                log("Walle subChannelId:" + channelInfo.extraInfo[ManifestMetaName.META_SUBCHANNELID])
                return channelInfo.extraInfo[ManifestMetaName.META_SUBCHANNELID]
            }
            Log.d("common-sdk", "ManifestUtils subChannelId:" + ManifestUtils.getInt(context!!, ManifestMetaName.META_SUBCHANNELID))
            return ManifestUtils.getInt(context!!, ManifestMetaName.META_SUBCHANNELID).toString()
        }

    /**
     * 判断是否存在开启log的文件
     */
    private val isLogByFileOrSignatureSpaceOrManifest: Boolean
        /**
         * Takes the first source that applies. First, a file named xflog in the external cache
         * directory enables logging when READ_EXTERNAL_STORAGE is granted. Next, a non-empty Walle
         * value decides on its own: only the exact text "true" enables, and any other text
         * disables without checking the manifest. Last comes the manifest boolean.
         */
        private get() {
            if (PermissionUtils.checkPermission(context!!, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                val filePath = context!!.externalCacheDir.toString() + "/xflog"
                val file = File(filePath)
                if (file.exists()) {
                    return true
                }
            }
            val channelInfo =
                context?.let { WalleChannelReader.getChannelInfo(it.applicationContext) }
            if (channelInfo != null && channelInfo.extraInfo[ManifestMetaName.META_LOG] != null && channelInfo.extraInfo[ManifestMetaName.META_LOG] != "") {
                if (channelInfo.extraInfo[ManifestMetaName.META_LOG] == "true") {
                    log("Walle isLog:true")
                    return true
                } else {
                    log("Walle isLog:false")
                    return false
                }
            }
            Log.d("common-sdk", "Manifest isLog:" + ManifestUtils.getBoolean(context!!, ManifestMetaName.META_LOG))
            return ManifestUtils.getBoolean(context!!, ManifestMetaName.META_LOG)
        }

    /**
     * 获取Walle开启关闭crashsight
     */
    private val crashSightEnableBySignatureSpaceOrManifest: Boolean
        /**
         * Same precedence as the log flag, without the file check. Walle "true" enables, other
         * non-empty text disables, and otherwise the manifest is read under the literal key
         * "CRASH_SIGHT_ENABLE" instead of META_CRASH_SIGHT_ENABLE.
         */
        private get() {
            val channelInfo =
                context?.let { WalleChannelReader.getChannelInfo(it.applicationContext) }
            if (channelInfo != null && channelInfo.extraInfo[ManifestMetaName.META_CRASH_SIGHT_ENABLE] != null && channelInfo.extraInfo[ManifestMetaName.META_CRASH_SIGHT_ENABLE] != "") {
                log("Walle crashSightEnable:" + channelInfo.extraInfo[ManifestMetaName.META_CRASH_SIGHT_ENABLE])
                if (channelInfo.extraInfo[ManifestMetaName.META_CRASH_SIGHT_ENABLE] == "true") {
                    log("Walle crashSightEnable:true")
                    return true
                } else {
                    log("Walle crashSightEnable:false")
                    return false
                }
            }
            d("common-sdk", "ManifestUtils crashSightEnable:" + ManifestUtils.getBoolean(context!!, "CRASH_SIGHT_ENABLE"))
            return ManifestUtils.getBoolean(context!!, "CRASH_SIGHT_ENABLE")
        }

    companion object {
        const val BASE_SDK_LOCAL_CONFIG = "BaseSdkLocalConfig"
        private var instance: BaseSdkLocalConfig? = null
        const val OS_TYPE__ANDROID = 0
        const val OS_TYPE__MUMU = 5

        /**
         * Creates the instance on first access. It is only called from the synchronized get(), so
         * concurrent first calls cannot create two instances.
         */
        private val instanceIns: BaseSdkLocalConfig?
            get() {
                if (instance == null) {
                    instance = BaseSdkLocalConfig()
                }
                return instance
            }

        /**
         * Synchronized on the companion object. Because instanceIns assigns before returning, the
         * !! cannot fail.
         */
        @Synchronized
        operator fun get(): BaseSdkLocalConfig {
            return instanceIns!!
        }
    }
}
