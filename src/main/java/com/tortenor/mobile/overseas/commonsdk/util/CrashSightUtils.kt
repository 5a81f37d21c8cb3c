/*
 * Wraps the CrashSight CrashReport API in one lazily created instance that turns SDK failures into
 * custom exception reports. initCrashSight reads its settings from manifest metadata, starts
 * CrashReport, and then records version and channel values twice: as CrashReport user data and in
 * extraInfoMap. setDeviceId adds the device id in the same two places. Each post*JavaException
 * helper fixes one error type and goes through postJavaException, which attaches extraInfoMap,
 * into postException. Each CrashReport call catches both Error and Exception and only prints or
 * logs them.
 */
package com.tortenor.mobile.overseas.commonsdk.util

import android.content.Context
import android.webkit.WebView
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.uqm.crashsight.crashreport.CrashReport

class CrashSightUtils private constructor() {

    companion object {
        /**
         * Volatile so that a thread skipping the lock sees a fully built instance; get() checks
         * once without locking and again inside synchronized, so at most one instance is created.
         */
        @Volatile
        private var instance: CrashSightUtils? = null

        fun get(): CrashSightUtils {
            return instance ?: synchronized(this) {
                instance ?: CrashSightUtils().also { instance = it }
            }
        }

        /**
         * Each value is the errorType of exactly one post*JavaException wrapper below; for
         * example, SDKERROR_HTTP belongs to postHttpJavaException.
         */
        const val SDKERROR_INIT = "SdkError_Init" //SDK 初始化异常
        const val SDKERROR_ACCOUNT = "SdkError_Account" //SDK 账号异常
        const val SDKERROR_PAY = "SdkError_Pay" //SDK 支付异常
        const val SDKERROR_UI = "SdkError_Ui" //SDK 界面异常
        const val SDKERROR_OTHER = "SdkError_Other" //SDK 其他异常
        const val SDKERROR_HTTP = "SdkError_Http" //SDK 网络异常

        /**
         * Keys stored both as CrashReport user data and in extraInfoMap, except SDK_VERSION, which
         * only goes into extraInfoMap; setDeviceId fills DECICE_ID and initCrashSightUserData
         * fills the rest.
         */
        const val DECICE_ID = "K#deviceId"
        const val CHANNEL_ID = "K#channelId"
        const val SUB_CHANNEL_ID = "K#subChannelId"
        const val SDK_VERSION = "K#sdkVersion"
        const val VERSION_CODE = "K#versionCode"

        /**
         * Category that postJavaException passes to postException for each report it sends.
         */
        const val JAVA_CATEGORY = 4
    }
    /**
     * Manifest metadata keys that initCrashSight reads through ManifestUtils; CRASHSIGHT_ENABLE
     * gates all the others.
     */
    private val CRASH_SIGHT_APP_ID = "CRASH_SIGHT_APP_ID"
    private val CRASHSIGHT_ENABLE = "CRASH_SIGHT_ENABLE"
    private val CRASH_SIGHT_ENABLE_DEBUG = "CRASH_SIGHT_ENABLE_DEBUG"
    private val CRASH_SIGHT_URL = "CRASH_SIGHT_URL"
    private val CRASH_SIGHT_APP_CHANNEL = "CRASH_SIGHT_APP_CHANNEL"

    /**
     * Attached to each postJavaException report. It stays empty until initCrashSightUserData or
     * setDeviceId writes to it, and a later write under the same key replaces the earlier value.
     */
    private val extraInfoMap = mutableMapOf<String, String>()

    fun initCrashSight(context: Context) {
        // With the flag off, initCrashSightUserData never runs, so extraInfoMap can hold at most
        // the device id.
        if (!ManifestUtils.getBoolean(context, CRASHSIGHT_ENABLE)) {
            TortenorLogger.log("Cannot upload the log info to CrashSight")
            return
        }
        try {
            val appID = ManifestUtils.getString(context, CRASH_SIGHT_APP_ID)
            val url = ManifestUtils.getString(context, CRASH_SIGHT_URL)
            val isDebug = ManifestUtils.getBoolean(context, CRASH_SIGHT_ENABLE_DEBUG)
            val channel = ManifestUtils.getString(context, CRASH_SIGHT_APP_CHANNEL)

            // A throw stops the remaining steps; if initCrashReport fails, the channel, app
            // version and user data are never set.
            CrashReport.setServerUrl(url)
            CrashReport.initCrashReport(context.applicationContext, appID, isDebug)
            CrashReport.setAppChannel(context, channel)

            // If appPackageInfo is null, the safe call gives null and toString() turns it into the
            // text "null", which is then sent as the version.
            CrashReport.setAppVersion(BaseSdkLocalConfig.get().appPackageInfo?.appVersionName.toString())

            initCrashSightUserData()
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes its context from ContextUtils, not the one passed to initCrashSight. All CrashReport
     * writes come before any map writes, so a throw from putUserData leaves extraInfoMap without
     * all four entries.
     */
    private fun initCrashSightUserData() {
        try {
            val context = ContextUtils.get().context
            CrashReport.putUserData(
                context,
                VERSION_CODE,
                BaseSdkLocalConfig.get().appPackageInfo?.appVersion.toString()
            ) // app当前版本号
            CrashReport.putUserData(
                context,
                CHANNEL_ID,
                BaseSdkLocalConfig.get().channelId
            ) // 游戏内标识的渠道号
            CrashReport.putUserData(
                context,
                SUB_CHANNEL_ID,
                BaseSdkLocalConfig.get().subChannelId
            ) // 游戏内标识的子渠道号

            // With a null appPackageInfo, the version code is stored as the text "null", while the
            // SDK version below falls back to "".
            extraInfoMap[VERSION_CODE] =
                BaseSdkLocalConfig.get().appPackageInfo?.appVersion.toString() // app当前版本号
            extraInfoMap[CHANNEL_ID] =
                BaseSdkLocalConfig.get().channelId.toString() // 游戏内标识的渠道号
            extraInfoMap[SUB_CHANNEL_ID] =
                BaseSdkLocalConfig.get().subChannelId.toString() // 游戏内标识的子渠道号

            extraInfoMap[SDK_VERSION] =
                BaseSdkLocalConfig.get().appPackageInfo?.sdkVersion ?: ""
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The map is updated only after putUserData returns normally. No enable check is made here, so
     * the id is recorded even when initCrashSight returned early.
     */
    fun setDeviceId(deviceId: String) {
        try {
            CrashReport.putUserData(ContextUtils.get().context, DECICE_ID, deviceId) // 设备ID
            extraInfoMap[DECICE_ID] = deviceId
        } catch (e: java.lang.Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun setUserId(userId: String?) {
        try {
            CrashReport.setUserId(userId)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setJavascriptMonitor(webView: WebView, autoInject: Boolean) {
        try {
            CrashReport.setJavascriptMonitor(webView, autoInject)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param category   上报的类型
     *
     * @param errorType  自定义错误类型
     *
     * @param errorMsg   错误信息
     *
     * @param stack      错误堆栈
     *
     * @param extraInfo  附加的键值对信息
     */
    fun postException(
        category: Int,
        errorType: String?,
        errorMsg: String?,
        stack: String?,
        extraInfo: Map<String, String>?
    ) {
        try {
            CrashReport.postException(category, errorType, errorMsg, stack, extraInfo)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            // Only Exception failures are logged through TortenorLogger. An Error is just printed.
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }

    /**
     * The category is always JAVA_CATEGORY and the extra info is always extraInfoMap. Example:
     * postPayJavaException("timeout", s) reports type "SdkError_Pay" with message "timeout".
     */
    fun postJavaException(errorType: String?, errorMsg: String?, stack: String?) {
        try {
            postException(JAVA_CATEGORY, errorType, errorMsg, stack, extraInfoMap)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }

    /**
     * Like the wrappers after it, this fixes errorType to one SDKERROR_ constant and passes a null
     * message or stack on unchanged.
     */
    fun postHttpJavaException(errorMsg: String?, stack: String?) {
        try {
            postJavaException(SDKERROR_HTTP, errorMsg, stack)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }

    /**
     * RetryFunUtils.retryFun reports timer failures through this wrapper.
     */
    fun postAccountJavaException(errorMsg: String?, stack: String?) {
        try {
            postJavaException(SDKERROR_ACCOUNT, errorMsg, stack)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }

    fun postPayJavaException(errorMsg: String?, stack: String?) {
        try {
            postJavaException(SDKERROR_PAY, errorMsg, stack)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }

    fun postSdkInitJavaException(errorMsg: String?, stack: String?) {
        try {
            postJavaException(SDKERROR_INIT, errorMsg, stack)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }

    /**
     * UIScreenUtils reports every window error through this wrapper.
     */
    fun postSdkUIJavaException(errorMsg: String?, stack: String?) {
        try {
            postJavaException(SDKERROR_UI, errorMsg, stack)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }

    /**
     * LanguageUtils.setLanguage reports locale failures through this wrapper.
     */
    fun postOtherJavaException(errorMsg: String?, stack: String?) {
        try {
            postJavaException(SDKERROR_OTHER, errorMsg, stack)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }
}
