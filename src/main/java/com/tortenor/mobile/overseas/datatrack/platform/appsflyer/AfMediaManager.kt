/*
 * Wraps the AppsFlyer SDK as a MediaEvent reporter behind a lazily created singleton. Creating the
 * instance reads a manifest flag and initializes the SDK only when that flag is true; while it is
 * false, the setters, start, getAppsFlyerUID and both tracking methods do nothing. setBaseParams,
 * setUserId and setRoleId store identity fields that initParamsMap merges into every event, so
 * they must be called before tracking for those fields to be sent. Both tracking methods stop when
 * the whitelist flag is set, and they send only while a current activity exists. Pay events always
 * go out as af_purchase, with payment fields copied to AppsFlyer keys.
 */
package com.tortenor.mobile.overseas.datatrack.platform.appsflyer

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.datatrack.platform.MediaEvent

class AfMediaManager private constructor() : MediaEvent {
    /**
     * Kept as a field because it is handed to AppsFlyerLib.init; its callbacks only log.
     */
    private var conversionDataListener: AppsFlyerConversionListener? = null
    /**
     * A null identity field is left out of event params, and an empty one is still sent as "".
     */
    private var userId: String? = null
    private var deviceId: String? = null
    private var roleId: String? = null
    private var channelId: String? = null
    private var sdkVersion: String? = null

    /**
     * Read once when the instance is created; every gated method checks it first.
     */
    private var afEnable:Boolean = false;
    /**
     * When true, both tracking methods log the role and return without sending.
     */
    private var afWhitelist = false

    companion object {
        private var INSTANCE: AfMediaManager? = null
        /**
         * The first access constructs the instance, and that runs init, which may initialize the
         * SDK.
         */
        private val instance: AfMediaManager
            get() {
                if (INSTANCE == null) {
                    INSTANCE = AfMediaManager()
                }
                return INSTANCE!!
            }

        @Synchronized
        fun get(): AfMediaManager {
            return this.instance
        }

        /**
         * Manifest meta-data key that switches the whole AppsFlyer integration on.
         */
        const val AF_ENABLE: String = "tortenor_appsflyer_enable";
    }

    init {
        try {

            // Without a context, afEnable stays false for the life of the singleton, because init
            // runs only once.
            var context = ContextUtils.get()?.context
            if (null != context) {
                afEnable =  ManifestUtils.getBoolean(context,AF_ENABLE)
            }

            if(afEnable){initAf()}
        } catch (e:Exception)
        {
            // Any failure here is only printed, leaving afEnable as it was read.
            e.printStackTrace();
        } catch (e:Error){
            e.printStackTrace();
        }

    }

    fun initAf() {

        try {

            // Each callback only logs. A failure while logging is reported to CrashSight and
            // printed, so it never reaches the SDK.
            conversionDataListener = object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
                    try {
                        TortenorLogger.d("onConversionDataSuccess:" + JsonBox.get()?.toJsonString(conversionData))
                    } catch (e: Exception) {
                        CrashSightUtils.get()?.postOtherJavaException(e.message, e.stackTraceToString())
                        e.printStackTrace()
                    }
                }

                override fun onConversionDataFail(errorMessage: String?) {
                    try {
                        TortenorLogger.d("onConversionDataFail:$errorMessage")
                    } catch (e: Exception) {
                        CrashSightUtils.get()?.postOtherJavaException(e.message, e.stackTraceToString())
                        e.printStackTrace()
                    }
                }

                override fun onAppOpenAttribution(conversionDataMap: Map<String, String>?) {
                    try {
                        TortenorLogger.d("onAppOpenAttribution:" + JsonBox.get()?.toJsonString(conversionDataMap))
                    } catch (e: Exception) {
                        CrashSightUtils.get()?.postOtherJavaException(e.message, e.stackTraceToString())
                        e.printStackTrace()
                    }
                }

                override fun onAttributionFailure(errorMessage: String?) {
                    try {
                        TortenorLogger.d("onConversionDataFail:$errorMessage")
                    } catch (e: Exception) {
                        CrashSightUtils.get()?.postOtherJavaException(e.message, e.stackTraceToString())
                        e.printStackTrace()
                    }
                }
            }
            // Without a context, none of the SDK setup below runs.
            ContextUtils.get()?.context?.let { context ->
                val taDistinctId: String = DataTrackManager.get().distinctId ?: ""
                val map: MutableMap<String, Any> = LinkedHashMap()
                map["ta_distinct_id"] = taDistinctId
                AppsFlyerLib.getInstance().setAdditionalData(map)
                AppsFlyerLib.getInstance().setCustomerUserId(taDistinctId)
                //获取清单文件中config参数
                val value = ManifestUtils.getString(context, "tortenor_appsflyer_devkey") ?: ""
                AppsFlyerLib.getInstance().init(value, conversionDataListener, context)
            }
            //测试日志
            if (BaseSdkLocalConfig.get()?.isLog == true) {
                AppsFlyerLib.getInstance().setDebugLog(true)
            }
        }
        catch(e:Exception)
        {
            e.printStackTrace();
        } catch(e:Error)
        {
            e.printStackTrace();
        }

    }

    fun setTCFDataCollection() {
        if(!afEnable){
            return;
        }
        // Turns on TCF consent data collection in the SDK; the call is skipped when the
        // integration is off.
        AppsFlyerLib.getInstance().enableTCFDataCollection(true);
    }

    fun start() {

        if(!afEnable){
            return;
        }

        // start needs an activity; with no current activity the call is silently skipped.
        ContextUtils.get()?.activity?.let { contextActivity ->
            AppsFlyerLib.getInstance().start(contextActivity)
        }
    }
    /**
     * Returns "" when the integration is disabled, when there is no context, or when the SDK call
     * throws.
     */
    fun getAppsFlyerUID():String{
        if(!afEnable){return "";}
        var appsFlyerUID = "";
        try {
            ContextUtils.get()?.context?.also {
                appsFlyerUID = AppsFlyerLib.getInstance()?.getAppsFlyerUID(it) ?: ""
            }
        } catch (e: Exception) {
            e.printStackTrace();
        } catch (e: Error){
            e.printStackTrace();
        }
        return appsFlyerUID;
    }
    override fun setBaseParams(channelId: String?, deviceId: String?) {
        if(!afEnable){
            return;
        }
        // Null arguments are stored as "", so these keys are still sent, with empty values.
        this.channelId = channelId ?: ""
        this.deviceId = deviceId ?: ""
        this.sdkVersion = BaseSdkLocalConfig.get()?.appPackageInfo?.sdkVersion ?: ""
    }


    /**
     * 设置 userId, 登陆账号
     * @param userId
     */
    override fun setUserId(userId: String?) {
        if(!afEnable){
            return;
        }
        // Clearing roleId keeps a previous role out of events for the new user until setRoleId is
        // called again.
        this.userId = userId ?: ""
        this.roleId = null
    }

    /**
     * 设置 roleId, 角色
     * @param roleId
     */
    override fun setRoleId(roleId: String?) {
        if(!afEnable){
            return;
        }
        this.roleId = roleId ?: ""
        // The additional data is rebuilt from the distinct id and the raw roleId argument, which
        // may be null even though the field holds "".
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["ta_distinct_id"] = DataTrackManager.get().distinctId
        map["ta_account_id"] = roleId
        AppsFlyerLib.getInstance().setAdditionalData(map)
    }

    /**
     * 设置 appsflyer白名单标识
     * @param afWhitelist
     */
    fun setAfWhitelist(afWhitelist: Boolean) {
        if(!afEnable){
            return;
        }
        this.afWhitelist = afWhitelist
    }


    /**
     * 上报渠道（广告平台）统计事件
     * @param  eventName 事件名称
     * @param  paramsMap 上报的事件参数
     */
    override fun trackMediaEvent(eventName: String?, paramsMap: Map<String, Any?>?) {
        if(!afEnable){
            return;
        }
        if (afWhitelist) {
            TortenorLogger.d("角色" + roleId + " 在白名单内，不上报trackMediaEvent eventName_" + eventName)
            return
        }
        try {
            // Base params go in first, so caller params override them. Example: stored userId "u1"
            // and paramsMap userId "u2" sends "u2".
            val map: MutableMap<String, Any?> = LinkedHashMap()
            map.putAll(initParamsMap())
            paramsMap?.let {
                map.putAll(it)
            }
            TortenorLogger.d("trackMediaEvent eventName_" + eventName + ",paramsMap:" + JsonBox.get()?.toJsonString(map))
            // The event is logged against the activity's application context; the listener only
            // logs the outcome.
            ContextUtils.get()?.activity?.also { contextActivity ->
                contextActivity?.applicationContext?.also {
                    AppsFlyerLib.getInstance().logEvent(it ,eventName, map, object : AppsFlyerRequestListener {
                        override fun onSuccess() {
                            TortenorLogger.d("trackMediaEvent eventName_$eventName onSuccess")
                        }

                        override fun onError(code: Int, message: String) {
                            TortenorLogger.d("trackMediaEvent eventName_$eventName onError code:$code,message:$message")
                        }
                    })
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error){
            e.printStackTrace();
        }

    }

    /**
     * 上报渠道（广告平台）统计支付事件
     * @param  eventName 事件名称
     * @param  paramsMap 上报的事件参数
     */
    override fun trackMediaPayEvent(eventName: String?, paramsMap: Map<String, Any>?) {

        if(!afEnable){
            return;
        }

        if (afWhitelist) {
            TortenorLogger.d("角色" + roleId + " 在白名单内，不上报trackMediaEvent eventName_" + eventName)
            return
        }
        try {
            // The same merge order applies: caller values override the stored identity fields.
            val map: MutableMap<String, Any?> = LinkedHashMap()
            map.putAll(initParamsMap())
            paramsMap?.let {
                map.putAll(it)

            }
            // This log is written before the af_ keys are added, so those keys do not appear in
            // it.
            TortenorLogger.d("trackMediaPayEvent eventName_" + eventName + ",paramsMap:" + JsonBox.get()?.toJsonString(map))

            //--- 按照源值填充事件名字和参数
            if (paramsMap != null) {
                // Source keys are copied to AppsFlyer names while the originals stay in the map.
                // Example: {"amount":9.99,"currency":"USD"} also sends af_revenue 9.99 and
                // af_currency "USD".
                paramsMap.get("amount")?.also {
                    map.put("af_revenue", it)
                }
            }
            if (paramsMap != null) {
                paramsMap.get("currency")?.also {
                    map.put("af_currency", it)
                }
            }
            if (paramsMap != null) {
                paramsMap.get("goodsId")?.also {

                    map.put("af_content_type", it)
                }
            }
            if (paramsMap != null) {
                paramsMap.get("productId")?.also {

                    map.put("af_content_id", it)
                }
            }
            if (paramsMap != null) {
                paramsMap.get("goodsName")?.also {

                    map.put("goodsName", it)
                }
                //--- 按照源值填充事件名字和参数 end
            }
            ContextUtils.get()?.activity?.also { contextActivity ->
                contextActivity?.applicationContext?.also {
                    // The event name sent is fixed as af_purchase; eventName appears only in the
                    // log lines.
                    AppsFlyerLib.getInstance().logEvent(it ,"af_purchase", map, object : AppsFlyerRequestListener {
                        override fun onSuccess() {
                            TortenorLogger.d("trackMediaPayEvent eventName_$eventName onSuccess")
                        }

                        override fun onError(code: Int, message: String) {
                            TortenorLogger.d("trackMediaPayEvent eventName_$eventName onError code:$code,message:$message")
                        }
                    })
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error){
            e.printStackTrace();
        }

    }

    /**
     * Builds a new map on each call, holding only the non-null fields. Example: after
     * setUserId("u1") and setBaseParams(null,"d1"), it holds userId "u1", channelId "", deviceId
     * "d1" and sdkVersion, with no roleId.
     */
    private fun initParamsMap(): Map<String, Any> {
        val paramsMap: MutableMap<String, Any> = HashMap<String, Any>()
        userId?.also {
            paramsMap["userId"] = it
        }
        channelId?.also {
            paramsMap["channelId"] = it
        }
        deviceId?.also {
            paramsMap["deviceId"] = it
        }
        roleId?.also {
            paramsMap["roleId"] = it
        }
        sdkVersion?.also {
            paramsMap["sdkVersion"] = it
        }
        return paramsMap
    }

}
