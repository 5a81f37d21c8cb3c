/*
 * Sends analytics events, user properties and consent state to Firebase Analytics when a manifest
 * boolean turns it on. A single lazily created instance, reached through get(), reads the flag and
 * obtains the FirebaseAnalytics instance once. While the flag is false, every method, including
 * the consent calls, returns at once. The setters both cache identity values and push them as user
 * properties. The two track methods build a Bundle from those cached values through initBundle.
 * The pay variant also maps known payment keys to the parameter names it sends with a "purchase"
 * event.
 */
package com.tortenor.mobile.overseas.datatrack.platform.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.platform.MediaEvent
import java.util.EnumMap

class FirebaseMediaManager private constructor() : MediaEvent {
    private var userId: String? = null
    private var channelId: String? = null
    private var deviceId: String? = null
    private var roleId: String? = null

    private var sdkVersion: String? = null

    /**
     * Set only in init. It stays false if the context is null or the manifest read throws.
     */
    private var firebaseEnable = false
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Grants all four consent types and turns collection on. removeConsent is its exact opposite,
     * so the last of the two calls decides the state.
     */
    fun consent() {
        if (!firebaseEnable) return
        try {
            val consentSettings =
                EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>(
                    FirebaseAnalytics.ConsentType::class.java
                )
            consentSettings[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] =
                FirebaseAnalytics.ConsentStatus.GRANTED
            consentSettings[FirebaseAnalytics.ConsentType.AD_STORAGE] =
                FirebaseAnalytics.ConsentStatus.GRANTED
            consentSettings[FirebaseAnalytics.ConsentType.AD_USER_DATA] =
                FirebaseAnalytics.ConsentStatus.GRANTED
            consentSettings[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] =
                FirebaseAnalytics.ConsentStatus.GRANTED
            mFirebaseAnalytics?.setConsent(consentSettings)
            mFirebaseAnalytics?.setAnalyticsCollectionEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    fun removeConsent() {
        if (!firebaseEnable) return
        try {
            val consentSettings =
                EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>(
                    FirebaseAnalytics.ConsentType::class.java
                )
            consentSettings[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE] =
                FirebaseAnalytics.ConsentStatus.DENIED
            consentSettings[FirebaseAnalytics.ConsentType.AD_STORAGE] =
                FirebaseAnalytics.ConsentStatus.DENIED
            consentSettings[FirebaseAnalytics.ConsentType.AD_USER_DATA] =
                FirebaseAnalytics.ConsentStatus.DENIED
            consentSettings[FirebaseAnalytics.ConsentType.AD_PERSONALIZATION] =
                FirebaseAnalytics.ConsentStatus.DENIED
            mFirebaseAnalytics?.setConsent(consentSettings)
            mFirebaseAnalytics?.setAnalyticsCollectionEnabled(false)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    companion object {
        //是否开启firebase
        const val FIREBASE_ENABLE = "tortenor_firebase_enable"
        private var instance: FirebaseMediaManager? = null
        /**
         * Only the synchronized get() calls this, so concurrent first calls still build a single
         * instance.
         */
        private fun getInstance(): FirebaseMediaManager {
            if (instance == null) {
                instance = FirebaseMediaManager()
            }
            return instance!!
        }

        /**
         * 获取对象
         * @return FirebaseMediaManager
         */
        @Synchronized
        fun get(): FirebaseMediaManager {
            return getInstance()
        }
    }

    /**
     * Catching Error as well as Exception keeps construction from throwing. A failure after the
     * flag is set leaves mFirebaseAnalytics null, and every ?. call then does nothing.
     */
    init {
        try {
            ContextUtils.get().context
                ?.let { firebaseEnable = ManifestUtils.getBoolean(it, FIREBASE_ENABLE) }
            if (firebaseEnable) {
                ContextUtils.get().context
                    ?.let { mFirebaseAnalytics = FirebaseAnalytics.getInstance(it) }
                if (BaseSdkLocalConfig.get().isLog) {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * Null arguments become "", so the user properties and bundle keys are set to empty strings
     * rather than left out.
     */
    override fun setBaseParams(channelId: String?, deviceId: String?) {
        if (!firebaseEnable) return
        this.channelId = channelId ?: ""
        mFirebaseAnalytics?.setUserProperty("channelId", this.channelId)
        this.deviceId = deviceId ?: ""
        mFirebaseAnalytics?.setUserProperty("deviceId", this.deviceId)
        sdkVersion = BaseSdkLocalConfig.get().appPackageInfo?.sdkVersion.orEmpty()
    }

    /**
     * roleId is cleared so a previous user's role does not carry over, so call setRoleId after
     * this.
     */
    override fun setUserId(userId: String?) {
        if (!firebaseEnable) return
        this.userId = userId ?: ""
        this.roleId = null
        mFirebaseAnalytics?.setUserProperty("userId", this.userId)
        // Passes the raw argument, not the "" fallback stored above, so a null here reaches
        // Firebase as null.
        mFirebaseAnalytics?.setUserId(userId)
    }

    override fun setRoleId(roleId: String?) {
        if (!firebaseEnable) return
        this.roleId = roleId ?: ""
        mFirebaseAnalytics?.setUserProperty("roleId", this.roleId)
    }


    override fun trackMediaEvent(eventName: String?, paramsMap: Map<String, Any?>?) {
        if (!firebaseEnable) return
        try {
            val paramsBundle = initBundle()
            if (paramsMap != null && paramsMap.isNotEmpty()) {
                for ((key, value) in paramsMap) {
                    // Values are stored as strings, so a null value becomes "null".
                    paramsBundle.putString(key, value.toString())
                }
            }
            // A null name logs nothing to Firebase, but the debug line below is still written.
            if (eventName != null) {
                mFirebaseAnalytics?.logEvent(eventName, paramsBundle)
            }
            TortenorLogger.d("trackMediaEvent eventName_$eventName,paramsMap:${JsonBox.get().toJsonString(paramsBundle)}")
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    override fun trackMediaPayEvent(eventName: String?, paramsMap: Map<String, Any>?) {
        if (!firebaseEnable) return
        try {
            val paramsBundle = initBundle()
            if (paramsMap != null && paramsMap.isNotEmpty()) {
                for ((key, value) in paramsMap) {
                    // Known keys get an extra Firebase parameter name. Unknown keys only get the
                    // raw copy made after this block.
                    when (key) {
                        "productId" -> {
                            //商品id
                            paramsBundle.putString("promotion_id", "${value}")
                        }

                        "amount" -> {
                            //金额
                            try {
                                // The cast succeeds only for a boxed Double. An Int amount of 5
                                // throws here, so "value" and "price" are left out, the failure is
                                // reported, and the loop goes on with "amount" stored as "5".
                                paramsBundle.putDouble("value", value as Double)
                                paramsBundle.putDouble("price", value)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                CrashSightUtils.get().postOtherJavaException(
                                    "金额转换Double失败\n${e.message}",
                                    e.stackTraceToString()
                                )
                            }
                        }

                        "goodsId" -> {
                            paramsBundle.putString("promotion_name", "${value}")
                        }

                        "currency" -> {
                            //币种
                            paramsBundle.putString("currency", "${value}")
                        }

                        "goodsName" -> {
                            paramsBundle.putString("goodsName", "${value}")
                        }
                    }
                    // Runs for every key, including the mapped ones. For example, productId "p1"
                    // yields both promotion_id="p1" and productId="p1". For currency and goodsName
                    // it rewrites the same key with the same string.
                    paramsBundle.putString(key, value.toString())
                }
            }
            // The event is always sent as "purchase". eventName only decides whether anything is
            // sent and appears in the debug line.
            if (eventName != null) {
                mFirebaseAnalytics?.logEvent("purchase", paramsBundle)
            }
            TortenorLogger.d("trackMediaPayEvent eventName_$eventName,paramsMap:${JsonBox.get().toJsonString(paramsBundle)}")
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    /**
     * Only non-null fields get a key. After setUserId, "roleId" is absent until setRoleId runs.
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
