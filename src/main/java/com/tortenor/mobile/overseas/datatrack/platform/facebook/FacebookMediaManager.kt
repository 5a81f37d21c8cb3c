/*
 * Sends app events to Facebook's AppEventsLogger, but only when a manifest boolean turns it on.
 * One lazily built instance, reached through get(), reads that flag once at construction, and
 * while it is false every public method returns at once. The setters cache identity values. Each
 * track call then copies them into a fresh Bundle through initBundle and adds the caller's
 * parameters as strings.
 */
package com.tortenor.mobile.overseas.datatrack.platform.facebook

import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.platform.MediaEvent

class FacebookMediaManager private constructor() : MediaEvent {

    private var userId: String? = null
    private var channelId: String? = null
    private var deviceId: String? = null
    private var roleId: String? = null
    private var sdkVersion: String? = null

    /**
     * Set only in init. If the context is null or the manifest read throws, it stays false and the
     * manager does nothing for the life of the process.
     */
    private var fbEnable = false
    private var logger: AppEventsLogger? = null

    companion object {
        //是否开启facebook
        const val FB_ENABLE = "tortenor_facebook_enable"

        private var instance: FacebookMediaManager? = null
        /**
         * Only the synchronized get() calls this, so concurrent first calls still build a single
         * instance.
         */
        private fun getInstance(): FacebookMediaManager {
            if (instance == null) {
                instance = FacebookMediaManager()
            }
            return instance!!
        }

        /**
         * 获取对象
         * @return FacebookMediaManager
         */
        @Synchronized
        fun get(): FacebookMediaManager {
            return getInstance()
        }
    }

    /**
     * Catching Error as well as Exception keeps any failure here from escaping construction. If
     * the failure comes after the flag is set, the flag stays true while logger stays null, and
     * logger?. then skips every event.
     */
    init {
        try {
            ContextUtils.get().context
                ?.let { fbEnable = ManifestUtils.getBoolean(it, FB_ENABLE) }
            if (fbEnable) {
                logger = ContextUtils.get().context?.let { AppEventsLogger.newLogger(it) }
                if (BaseSdkLocalConfig.get().isLog) {
                    FacebookSdk.setIsDebugEnabled(true)
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Null arguments become "", so the keys still appear in later bundles with empty values. The
     * SDK version falls back to "" when the package info is absent.
     */
    override fun setBaseParams(channelId: String?, deviceId: String?) {
        if (!fbEnable) return
        this.channelId = channelId ?: ""
        this.deviceId = deviceId ?: ""
        sdkVersion = BaseSdkLocalConfig.get().appPackageInfo?.sdkVersion.orEmpty()
    }

    /**
     * Clearing roleId keeps a previous user's role off this user's events, so call setRoleId after
     * this.
     */
    override fun setUserId(userId: String?) {
        if (!fbEnable) return
        this.userId = userId ?: ""
        this.roleId = null
    }

    override fun setRoleId(roleId: String?) {
        if (!fbEnable) return
        this.roleId = roleId ?: ""
    }

    override fun trackMediaEvent(eventName: String?, paramsMap: Map<String, Any?>?) {
        if (!fbEnable) return
        try {
            val paramsBundle = initBundle()
            if (paramsMap != null && paramsMap.isNotEmpty()) {
                for ((key, value) in paramsMap) {
                    // Every value is stored as a string: null becomes "null" and 4.99 becomes
                    // "4.99". A caller key such as "userId" overwrites the cached base value.
                    paramsBundle.putString(key, value.toString())
                }
            }
            logger?.logEvent(eventName, paramsBundle)
            TortenorLogger.d("trackMediaEvent eventName_$eventName,paramsMap:${JsonBox.get().toJsonString(paramsBundle)}")
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    override fun trackMediaPayEvent(eventName: String?, paramsMap: Map<String, Any>?) {
        if (!fbEnable) return
        try {
            val paramsBundle = initBundle()
            if (paramsMap != null && paramsMap.isNotEmpty()) {
                for ((key, value) in paramsMap) {
                    paramsBundle.putString(key, value.toString())
                }
            }
            logger?.logEvent(eventName, paramsBundle)
            TortenorLogger.d("trackMediaEvent eventName_$eventName,paramsMap:${JsonBox.get().toJsonString(paramsBundle)}")
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    /**
     * Only non-null fields get a key, so before any setter runs the bundle starts empty.
     */
    private fun initBundle(): Bundle {
        val paramsBundle = Bundle()
        userId?.let { paramsBundle.putString("userId", it) }
        channelId?.let { paramsBundle.putString("channelId", it) }
        deviceId?.let { paramsBundle.putString("deviceId", it) }
        roleId?.let { paramsBundle.putString("roleId", it) }
        sdkVersion?.let { paramsBundle.putString("sdkVersion", it) }
        return paramsBundle
    }
}
