/*
 * Holds process-wide SDK configuration read at startup from the app manifest, SharedPreferences
 * and Walle channel data. Callers obtain the single instance through get(), call initLocalSetting
 * with a Context before reading values, and call initDeviceInfo separately to build the device
 * info. Several settings follow a precedence chain: a marker file or stored preference first,
 * Walle extra info next and manifest metadata last, with any exception reported to CrashSight and
 * replaced by a default. The setters are private, so values change only from inside this class.
 */
package com.tortenor.mobile.overseas.commonsdk.setting

import android.Manifest
import android.content.Context
import android.util.Log
import com.meituan.android.walle.ChannelInfo
import com.meituan.android.walle.WalleChannelReader
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.PermissionUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.overseas.commonsdk.bean.BaseAppPackageInfo
import com.tortenor.mobile.overseas.commonsdk.bean.BaseDeviceInfo
import com.tortenor.mobile.overseas.commonsdk.enum_.RuntimeEnv
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import java.io.File

/**
 * 包名、游戏id等本地配置信息
 */

class BaseSdkLocalConfig private constructor() {
    var appPackageInfo: BaseAppPackageInfo? = null
        private set
    var isLog: Boolean = false
        private set
    /**
     * Set by initLocalSetting; the private lookup helpers read it, and the helpers that use
     * context!! throw until it has been assigned.
     */
    private var context: Context? = null
    var gameId: Int = 0//游戏id
        private set
    var gameCode: String? = null//游戏code
        private set
    var channelId: String? = null//渠道id
        private set
    var subChannelId: String? = null//分渠道
        private set
    var sdkEnv: String = ""//sdk环境
        private set
    var sdkArea: String = ""//sdk所处的地区
        private set
    var screenOrientation: String? = null//屏幕参数
        private set
    private var runtiemEnv: RuntimeEnv? = null//运行环境
    var oaId: String? = null
        private set

    /**
     * A snapshot taken during initLocalSetting; isAgreeProtocol() re-reads the preference instead
     * of returning this.
     */
    private var isAgreeProtocol = false

    fun initLocalSetting(context: Context) {
        // This must be assigned first, because every helper called below reads this.context; with
        // it null, their context!! would throw, and their catch blocks would return defaults
        // instead of real values.
        this.context = context
        startOaidAsync()
        // Resolved through a chain: the marker file, then the Walle flag, then the manifest flag,
        // falling back to false on any exception.
        isLog = getIsLogByFileOrSignatureSpaceOrManifest()
        sdkEnv = ManifestUtils.getStringByDefault(context, "tortenor_sdkEnv") ?: ""
        sdkArea = ManifestUtils.getStringByDefault(context, "tortenor_sdkArea") ?: ""
        TortenorLogger.log("sdkEnv：${sdkEnv}")
        gameId = ManifestUtils.getInt(context, "tortenor_gameId")
        // The manifest integer is stored as text; for example, metadata 200 becomes "200".
        channelId = ManifestUtils.getInt(context, "tortenor_channelId").toString()
        subChannelId = getSubChannelIdBySignatureSpaceOrManifest()
        screenOrientation = ManifestUtils.getString(context, "tortenor_screenOrientation")
        TortenorLogger.log("subChannelId:$subChannelId")
        gameCode = ManifestUtils.getString(context, "tortenor_gameCode")
        appPackageInfo = BaseAppPackageInfo(context)
        // A stored preference overrides the manifest, and any failure yields RuntimeEnv.Prod.
        runtiemEnv = getRuntimeEnvBySpOrManifest()
        isAgreeProtocol = SharedPreferencesUtils.getBoolean(
            context,
            BASE_SDK_LOCAL_CONFIG,
            "tortenor_agree_protocol"
        )

    }

    fun initDeviceInfo(context: Context) {
        deviceInfo = BaseDeviceInfo(context)
    }

    val runtimeEnv: RuntimeEnv?
        get() = this.runtiemEnv

    /**
     * Null until initDeviceInfo has run.
     */
    var deviceInfo: BaseDeviceInfo? = null
        private set
        get() {
            // Each read copies the current oaId onto the device info when it is non-blank; a null
            // or blank oaId leaves the object untouched, and a null field is simply returned.
            if (!oaId.isNullOrBlank()) {
                field?.setOaId(oaId!!)
            }
            return field
        }

    companion object {
        private var instance: BaseSdkLocalConfig? = null
            get() {
                // Creates the instance lazily on first read, so the non-null assertion in get()
                // cannot fail; get() is @Synchronized, so concurrent first calls through it build
                // only one instance.
                if (field == null) {
                    field = BaseSdkLocalConfig()
                }
                return field
            }

        @Synchronized
        fun get(): BaseSdkLocalConfig {
            return instance!!
        }

        const val BASE_SDK_LOCAL_CONFIG = "BaseSdkLocalConfig"
    }

    private fun startOaidAsync() {
        Thread {
            Thread.sleep(5000)
            oaId = ""
        }.start()
    }

    /**
     * Reads the preference on every call rather than the cached field, so a value written after
     * initLocalSetting is seen here.
     */
    fun isAgreeProtocol(): Boolean {
        return SharedPreferencesUtils.getBoolean(
            context,
            BASE_SDK_LOCAL_CONFIG,
            "tortenor_agree_protocol"
        )
    }

    private fun getRuntimeEnvBySpOrManifest(): RuntimeEnv? {
        // Any exception, including a null context reaching context!!, is printed, reported to
        // CrashSight and turned into RuntimeEnv.Prod.
        return try {
            var runtimeEnvNow = SharedPreferencesUtils.getInt(
                context,
                BASE_SDK_LOCAL_CONFIG,
                "tortenor_runtime_env_now"
            )

            // A stored value of 0 means no override, so the manifest's "tortenor_runtime_env" is
            // used instead.
            if (runtimeEnvNow == 0) {
                runtimeEnvNow = ManifestUtils.getInt(context!!, "tortenor_runtime_env")
                // For example, a stored 0 with a manifest value of 2 resolves through
                // getEnvByType(2), while a stored 3 resolves through getEnvByType(3) without
                // reading the manifest.
                RuntimeEnv.getEnvByType(runtimeEnvNow)
            } else {
                RuntimeEnv.getEnvByType(runtimeEnvNow)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkInitJavaException(e.message, e.stackTraceToString())
            RuntimeEnv.Prod
        }
    }

    private fun getSubChannelIdBySignatureSpaceOrManifest(): String {
        try {
            val channelInfo: ChannelInfo? =
                context?.let { WalleChannelReader.getChannelInfo(it.applicationContext) }
            if (channelInfo != null) {
                // Walle extra info wins only when the key holds a non-empty string; a null context
                // skips Walle entirely.
                if (channelInfo.extraInfo["tortenor_subChannelId"] != null && channelInfo.extraInfo["tortenor_subChannelId"] != "") {
                    TortenorLogger.log("Walle subChannelId:" + channelInfo.extraInfo["tortenor_subChannelId"])
                    return channelInfo.extraInfo["tortenor_subChannelId"]!!
                }
            }
            Log.d(
                "module_overseas_commonsdk",
                "ManifestUtils subChannelId:" + ManifestUtils.getInt(context!!, "tortenor_subChannelId")
            )
            // Falls back to the manifest integer as text, so 12 gives "12"; a null context makes
            // context!! throw, and the catch returns "".
            return ManifestUtils.getInt(context!!, "tortenor_subChannelId").toString()
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkInitJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            return ""
        }
    }

    private fun getIsLogByFileOrSignatureSpaceOrManifest(): Boolean {
        try {
            // A file named xflog in the app's external cache directory forces logging on, but it
            // is checked only when READ_EXTERNAL_STORAGE has been granted.
            if (PermissionUtils.checkPermission(
                    context!!,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                val logPath = context!!.externalCacheDir.toString() + "/xflog"
                val logFile = File(logPath)
                if (logFile.exists()) {
                    return true
                }
            }
            val channelInfo: ChannelInfo? =
                context?.let { WalleChannelReader.getChannelInfo(it.applicationContext) }
            if (channelInfo != null) {
                if (channelInfo.extraInfo["tortenor_log_enable"] != null && channelInfo.extraInfo["tortenor_log_enable"] != "") {
                    // A non-empty Walle value decides outright: only the exact string "true"
                    // enables logging, so "TRUE" or "1" returns false without consulting the
                    // manifest.
                    if (channelInfo.extraInfo["tortenor_log_enable"] == "true") {
                        TortenorLogger.log("Walle isLog:true")
                        return true
                    }
                    TortenorLogger.log("Walle isLog:false")
                    return false
                }
            }
            Log.d(
                "module_overseas_commonsdk",
                "Manifest isLog:" + ManifestUtils.getBoolean(
                    context!!,
                    "tortenor_log_enable"
                )
            )
            // This is the last resort, reached when neither the marker file nor the Walle data has
            // decided.
            return ManifestUtils.getBoolean(context!!, "tortenor_log_enable")
        } catch (e: Exception) {
            // Any failure during the checks disables logging after reporting the error.
            CrashSightUtils.get().postSdkInitJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            return false
        }
    }
}
