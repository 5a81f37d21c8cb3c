/*
 * Implements CrashReporter on the CrashSight SDK. init reads the app ID, server URL, debug flag
 * and channel from manifest values and starts the SDK. It records version and channel details as
 * SDK user data and in extraInfoMap, which is attached to every report from postJavaException.
 * isInit is set only when init completes and gates WebView monitoring and posting, while the
 * identifier setters call the SDK regardless. Each SDK call catches both Error and Exception and
 * prints them instead of propagating.
 */
package com.tortenor.mobile.crashreport.utils

import android.content.Context
import android.webkit.WebView

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.crashreport.api.CrashReporter
import com.tortenor.mobile.crashreport.model.CrashReportExt
import com.uqm.crashsight.crashreport.CrashReport

object CrashSight : CrashReporter {
    /**
     * Manifest metadata keys read by init through ManifestUtils.
     */
    private const val CRASH_SIGHT_ENABLE_DEBUG = "CRASH_SIGHT_ENABLE_DEBUG"
    private const val CRASH_SIGHT_APP_ID = "CRASH_SIGHT_APP_ID"
    private const val CRASH_SIGHT_URL = "CRASH_SIGHT_URL"
    private const val CRASH_SIGHT_APP_CHANNEL = "CRASH_SIGHT_APP_CHANNEL"
    const val CRASHSIGHT_ENABLE: String = "CRASH_SIGHT_ENABLE"
    /**
     * Keys under which values are stored both as SDK user data and in extraInfoMap.
     */
    private const val CHANNEL_ID: String = "K#channelId"
    private const val SUB_CHANNEL_ID: String = "K#subChannelId"
    private const val DECICE_ID: String = "K#deviceId"
    private const val VERSION_CODE: String = "K#versionCode"
    private const val JAVA_CATEGORY = 4

    /**
     * Stays false if any step of init throws, which turns later monitoring and posting calls into
     * silent no-ops.
     */
    private var isInit = false
    /**
     * Insertion-ordered, so extra info keeps version code, channel, sub-channel, then device ID
     * once setDeviceId runs; setting the same key again overwrites its value in place.
     */
    private val extraInfoMap = linkedMapOf<String, String>()

    override fun init(context: Context, ext: CrashReportExt) {
        try {
            val crashSightAppId = ManifestUtils.getString(context, CRASH_SIGHT_APP_ID)
            val crashSightUrl = ManifestUtils.getString(context, CRASH_SIGHT_URL)
            val isDebugEnable = (ManifestUtils.getBoolean(
                context,
                CRASH_SIGHT_ENABLE_DEBUG
            ))
            val channelId = (ManifestUtils.getString(context, CRASH_SIGHT_APP_CHANNEL))
            CrashReport.setServerUrl(crashSightUrl)
            CrashReport.initCrashReport(
                context.applicationContext,
                crashSightAppId,
                isDebugEnable
            )
            CrashReport.setAppChannel(context, channelId)
            CrashReport.setAppVersion(ext.appVersionName)
            // initCrashSightUserData catches its own failures, so a failure there still lets
            // isInit become true.
            initCrashSightUserData(ext)
            isInit = true
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun initCrashSightUserData(ext: CrashReportExt) {
        try {
            val context = ContextUtils.get().context
            CrashReport.putUserData(context, VERSION_CODE, ext.appVersion.toString())
            CrashReport.putUserData(context, CHANNEL_ID, ext.channelId)
            CrashReport.putUserData(
                context,
                SUB_CHANNEL_ID, ext.subChannelId
            )
            extraInfoMap[VERSION_CODE] = ext.appVersion.toString()
            extraInfoMap[CHANNEL_ID] = ext.channelId
            extraInfoMap[SUB_CHANNEL_ID] = ext.subChannelId
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun setDeviceId(deviceId: String?) {
        try {
            CrashReport.putUserData(ContextUtils.get().context, DECICE_ID, deviceId)
            // The SDK receives null as given, but the map stores an empty string because it holds
            // only non-null values.
            extraInfoMap[DECICE_ID] = deviceId ?: ""
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun setRoleId(roleId: String?) {
    }

    override fun setUserId(userId: String?) {
        try {
            // Not gated on isInit, so this reaches the SDK even before init or after a failed
            // init.
            CrashReport.setUserId(userId)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun setJavascriptMonitor(webView: WebView, autoInject: Boolean) {
        if (!isInit) {
            return
        }
        try {
            CrashReport.setJavascriptMonitor(webView, autoInject)
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public entry for any category and extra info. It returns at once until init has succeeded
     * and logs a debug message when the SDK call throws an Exception.
     */
    fun postException(
        category: Int, errorType: String?,
        errorMsg: String?, stack: String?, extraInfo: Map<String, String>?
    ) {
        if (!isInit) {
            return
        }
        try {
            CrashReport.postException(
                category,
                errorType,
                errorMsg,
                stack,
                extraInfo
            )
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }

    /**
     * Adds the fixed Java category and the shared extraInfoMap, so each report carries whatever
     * identifiers were set before it.
     */
    override fun postJavaException(errorType: String?, errorMsg: String?, stack: String?) {
        if (!isInit) {
            return
        }
        try {
            postException(
                JAVA_CATEGORY,
                errorType,
                errorMsg,
                stack,
                extraInfoMap
            )
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            TortenorLogger.d("CrashReport.postException 上报失败")
        }
    }
}
