/*
 * Collects analytics events and user properties for the ThinkingData SDK and forwards attribution
 * events to the AppsFlyer, Facebook and Firebase managers. A lazily built singleton reads manifest
 * flags and the channel id, then builds one ThinkingData instance when a context is available;
 * every later call reaches that instance through a null-safe call and does nothing while it is
 * null. Media forwarding is switched off entirely by the manifest flag, and most media events go
 * out only for the EN and JP channels. One SharedPreferences file records which events were
 * already sent, per device or per role, so "once" events survive restarts.
 */
package com.tortenor.mobile.overseas.datatrack

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import cn.thinkingdata.android.utils.TDDataUtils
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.AppUtils
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.ReflectUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.utils.StringUtils
import com.tortenor.mobile.overseas.commonsdk.factory.DeviceIdFactory
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.setting.ChannelId
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.cmp.ConsentManager
import com.tortenor.mobile.overseas.datatrack.host.HostManager
import com.tortenor.mobile.overseas.datatrack.platform.appsflyer.AfMediaManager
import com.tortenor.mobile.overseas.datatrack.platform.facebook.FacebookMediaManager
import com.tortenor.mobile.overseas.datatrack.platform.firebase.FirebaseMediaManager
import com.tortenor.mobile.overseas.datatrack.properties.EntranceEnum
import java.text.SimpleDateFormat
import org.json.JSONException
import org.json.JSONObject

/**
 *  数据埋点、媒体上报统一管理类
 */
class DataTrackManager private constructor() {
    /**
     * Optional receiver for channel-SDK events; while it is null, trackChannelEvent does nothing.
     */
    private var channelTrackManager: ChannelTrackManager? = null

    fun setChannelTrackManager(channelTrackManager: ChannelTrackManager) {
        this.channelTrackManager = channelTrackManager
    }

    /**
     * Stays null until initDataTrack succeeds, and is never rebuilt after that, because the
     * private initDataTrack returns early once it is set.
     */
    private var tdInstance: ThinkingAnalyticsSDK? = null
    /**
     * Names added by either setIgnoreEvent overload; checkEventNameIgnored scans this list.
     */
    private val myEventNameList: ArrayList<String> = ArrayList()
    /**
     * The ThinkingData app id read from the manifest; dataTrackProperties reports it as "#app_id".
     */
    private var appId: String = ""
    /**
     * Last role passed to setRoleId; it prefixes the per-role once-only event keys.
     */
    private var currentRoleId: String? = null
    /**
     * Only the keys matter: trackMediaEvent checks whether "<roleId>_<event>" is present, and the
     * 0 values are never read. Keys from earlier roles stay in the map.
     */
    private val onlyUploadOneRoleEventMap = mutableMapOf<String, Int>()
    /**
     * Event names that track() sends at most once per device; it is filled by initData during
     * construction.
     */
    private val onlyTrackEventSet = mutableSetOf<String>()

    companion object {

        // Manifest meta-data key holding the ThinkingData app id.
        const val TORTENOR_SHUSHU_APPID = "tortenor_shushu_appId"
        // Manifest meta-data key holding a comma-separated list of activity class names that
        // remain auto-tracked.
        const val AUTO_TRACK_ACTIVITYS = "data_track_activitys"
        const val DATA_TRACK_LOG = "data_track_log"
        const val DATA_TRACK_MEDIA_ENABLE = "data_track_media_enable"
        // SharedPreferences file used only by getFirstTimeFlag and setFirstTimeFlag.
        const val EVENT_SP_FILE = "event_sp_file"
        // SharedPreferences file holding every "already uploaded" flag (device-level and
        // role-level) plus the first-open timestamp.
        const val EVENT_UPLOAD_ABOUT_DEVICES = "EventUploadAboutDevices"
        const val FIRST_OPEN_TIME = "first_open_time"
        // Day-only date pattern; formattingTime uses it to cut a timestamp back to local midnight.
        const val PATTERN = "yyyy-MM-dd"

        const val OS_TYPE_ANDROID = 0
        // The getter creates the instance on first read, so the non-null assertion in get() cannot
        // fail.
        private var instance: DataTrackManager? = null
            get() {
                if (field == null) {
                    field = DataTrackManager()
                }
                return field
            }

        // Synchronized so that concurrent first callers do not each run the constructor, whose
        // init block initialises the SDK.
        @Synchronized
        fun get(): DataTrackManager {
            return instance!!
        }
    }

    private var trackMediaEnable = true

    private var channelId: String? = null

    /**
     * If ContextUtils has no context yet, the manifest flag is not read (media stays enabled by
     * default), channelId stays null and the SDK is not built. Calling the public initDataTrack
     * later can still build it.
     */
    init {
        ContextUtils.get().context?.let { context ->
            //是否采集归因媒体数据标记
            trackMediaEnable = ManifestUtils.getBoolean(context, DATA_TRACK_MEDIA_ENABLE)

            // Read once here; trackMediaEvent and trackMediaPayEvent compare this copy with the EN
            // and JP ids.
            channelId = (BaseSdkLocalConfig.get().channelId)

            TortenorLogger.d("data_track_media_enable：$trackMediaEnable")

            val ctx: Context = context.applicationContext
            initDataTrack(ctx)
        }
        initData()
    }

    /**
     * 初始化cmp对象
     */
    fun initCmp(isOpenCMP: Boolean) {
        // The consent manager is set up only when media reporting is enabled, because it matters
        // only for the media platforms.
        if (!trackMediaEnable) {
            TortenorLogger.d("不用上报媒体数据，无需初始化cmp")
            return
        }
        ConsentManager.get()
            .init(isOpenCMP)
    }

    /**
     * Registers the startup, hot-update, unzip, resource-load, login and first-connect funnel
     * events that track() reports only once per device.
     */
    private fun initData() {
        onlyTrackEventSet.add("sdk_splashpage_show")
        onlyTrackEventSet.add("sdk_splashpage_dismiss")
        onlyTrackEventSet.add("sdk_init_start")
        onlyTrackEventSet.add("sdk_init_finish")
        onlyTrackEventSet.add("hotupdate_check")
        onlyTrackEventSet.add("hotupdate_download")
        onlyTrackEventSet.add("hotupdate_0_20")
        onlyTrackEventSet.add("hotupdate_21_40")
        onlyTrackEventSet.add("hotupdate_41_60")
        onlyTrackEventSet.add("hotupdate_61_80")
        onlyTrackEventSet.add("hotupdate_81_100")
        onlyTrackEventSet.add("hotupdate_files_check")
        onlyTrackEventSet.add("hotupdate_files_check_fail")
        onlyTrackEventSet.add("unzip_start")
        onlyTrackEventSet.add("unzip_finish")
        onlyTrackEventSet.add("unzip_finish_fail")
        onlyTrackEventSet.add("resource_load")
        onlyTrackEventSet.add("resource_load_finish")
        onlyTrackEventSet.add("resource_load_finish_fail")
        onlyTrackEventSet.add("sdk_login_start")
        onlyTrackEventSet.add("sdk_click_guest_btn")
        onlyTrackEventSet.add("sdk_click_fb_btn")
        onlyTrackEventSet.add("sdk_fb_auth_finish")
        onlyTrackEventSet.add("sdk_fb_auth_fail")
        onlyTrackEventSet.add("sdk_click_tw_btn")
        onlyTrackEventSet.add("sdk_tw_auth_finish")
        onlyTrackEventSet.add("sdk_tw_auth_fail")
        onlyTrackEventSet.add("sdk_click_google_btn")
        onlyTrackEventSet.add("sdk_google_auth_finish")
        onlyTrackEventSet.add("sdk_google_auth_fail")
        onlyTrackEventSet.add("sdk_click_yinji_btn")
        onlyTrackEventSet.add("sdk_click_solveza_btn")
        onlyTrackEventSet.add("sdk_click_captcha_btn")
        onlyTrackEventSet.add("sdk_captcha_finish")
        onlyTrackEventSet.add("sdk_captcha_fail")
        onlyTrackEventSet.add("sdk_pwd_set")
        onlyTrackEventSet.add("sdk_pwd_set_fail")
        onlyTrackEventSet.add("sdk_login_finish")
        onlyTrackEventSet.add("sdk_login_fail")
        onlyTrackEventSet.add("sdk_session_get")
        onlyTrackEventSet.add("sdk_session_get_fail")
        onlyTrackEventSet.add("start_game")
        onlyTrackEventSet.add("first_socket_connect")
    }

    /**
     * Host URLs must be initialised before the data-track URL is read, so this order is required.
     */
    fun initDataTrack(context: Context) {

        //初始化Urls
        HostManager.get().initUrls(context)
        initDataTrack(context, HostManager.get().getDataTrackUrl())
    }

    /**
     * Idempotent: a second call returns immediately and keeps the first app id and URL.
     */
    private fun initDataTrack(context: Context, url: String?) {
        if (tdInstance != null) {
            return
        }
        // toString() turns a null manifest value into the literal text "null" rather than failing.
        appId = ManifestUtils.getString(context, TORTENOR_SHUSHU_APPID).toString()
        TortenorLogger.d("数数科技：appID:$appId,url:$url")

        tdInstance = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(context, appId, url))
        // SDK debug logging is switched on only when the manifest flag is true.
        if (ManifestUtils.getBoolean(context, DATA_TRACK_LOG)) {
            ThinkingAnalyticsSDK.enableTrackLog(true)
        }

        // 设置忽略自动采集的页面
        resumeAutoTrackActivities(context)

        // A JSONException while building the common properties is only printed, so the SDK then
        // runs without those super properties.
        try {
            // 设置公共属性
            tdInstance?.setSuperProperties(initSuperProperties(context))
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // 开启Fragment页面停留时长统计
        tdInstance?.trackFragmentAppViewScreen()
    }

    /**
     * 更新af白名单标记
     */
    fun updateAfWhitelist(afWhitelist: Boolean) {
        AfMediaManager.get().setAfWhitelist(afWhitelist)
    }

    /**
     * 开启SDK 自动追踪功能
     */
    fun enableAutoTrack() {
        // Auto-tracking is enabled only by this explicit call; before initDataTrack has run, the
        // list is built but not applied.
        val eventTypeList = java.util.ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType>()
        // $AppEnd
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END)
        // $AppClick
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK)
        // $AppViewScreen
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN)
        // $AppInstall
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL)
        tdInstance?.enableAutoTrack(eventTypeList)
    }

    /**
     * Inverts a whitelist: every activity the package declares is added to the SDK ignore list
     * unless its class name appears in the manifest list. If the list is absent or empty, the
     * method returns before ignoring anything, so all activities stay auto-tracked.
     */
    private fun resumeAutoTrackActivities(context: Context) {
        // The whitelist is read through ContextUtils' context, not through the context parameter.
        val activityStr:String? = ContextUtils.get().context?.let { ManifestUtils.getString(it, AUTO_TRACK_ACTIVITYS) }
        if (StringUtils.isEmptyOrNull(activityStr)) {
            return
        }
        val activityHashCodes = HashMap<String?, Int>()
        // split does not trim, so entries must be exact class names with no spaces around the
        // commas to match ActivityInfo.name.
        for (activity in activityStr!!.split(",")) {
            val activityClass: Class<*> = ReflectUtils.forName(activity)
            activityHashCodes.put(activity, activityClass.hashCode())
        }
        val filteredActivities: MutableList<Class<*>> = java.util.ArrayList()
        val activities: Array<ActivityInfo>? =
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities
        if (activities != null) {
            for (info in activities) {
                //配置中的Activity（hashCode不为0）恢复采集，不加入忽略列表
                if (activityHashCodes[info.name] != null && activityHashCodes[info.name] != 0) {
                    continue
                }
                filteredActivities.add(ReflectUtils.forName(info.name))
            }
        }
        tdInstance?.ignoreAutoTrackActivities(filteredActivities)
    }

    /**
     * Static common properties attached to every event. For device identifiers, a null factory or
     * a null result puts a null value, and Android's org.json removes the key in that case.
     */
    @Throws(JSONException::class)
    private fun initSuperProperties(context: Context): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("os_type", OS_TYPE_ANDROID.toString())
        // gameId is stored as text here, matching the game_id that profileSet writes.
        jsonObject.put("game_id", BaseSdkLocalConfig.get().gameId.toString())
        jsonObject.put("game_code", BaseSdkLocalConfig.get().gameCode)
        jsonObject.put("game_name", AppUtils.getAppName(context))
        jsonObject.put("app_packagename", context.packageName)
        jsonObject.put("app_sdk_version", "1.7.8")
        jsonObject.put("app_subchannelid", BaseSdkLocalConfig.get().subChannelId)

        jsonObject.put("cnadid", DeviceIdFactory.getDeviceIdCreate()?.getcnadId(context))
        jsonObject.put("oaid", "")
        jsonObject.put("imsi", DeviceIdFactory.getDeviceIdCreate()?.getimsi(context))
        jsonObject.put("imei", DeviceIdFactory.getDeviceIdCreate()?.getimei(context))
        jsonObject.put("uuid", DeviceIdFactory.getDeviceIdCreate()?.getuuid(context))
        return jsonObject
    }


    /**
     * 设置动态公共属性
     */
    fun setSuperProperties(properties: JSONObject) {
        // Merges with or replaces keys already set by initSuperProperties, according to the SDK's
        // setSuperProperties behaviour.
        tdInstance?.setSuperProperties(properties)
    }

    /**
     * Each key is unset one at a time; keys that were never set are passed to the SDK as they are.
     */
    fun removeSuperProperties(keys: List<String>) {
        for (key in keys) {
            tdInstance?.unsetSuperProperty(key)
        }
    }


    /**
     * Falls back to "unknown" when the SDK is not built or has no preset properties.
     */
    val osName: String
        get() = tdInstance?.presetProperties?.os ?: "unknown"

    val deviceId: String?
        get() = tdInstance?.deviceId

    /**
     * 获取当前用户的 distinctId。
     */
    val distinctId: String
        get() = tdInstance?.distinctId ?: ""

    /**
     * 获取当前用户的 匿名id。
     */
    val anonymousId: String?
        get() = tdInstance?.distinctId

    /**
     * 首次安装上报
     */
    fun trackAppInstall(properties: JSONObject) {
        // Only the SDK's own install event is sent; the properties argument is not read.
        tdInstance?.trackAppInstall()
    }

    /**
     * 解析用户属性Json并校验属性名
     */
    fun userProfileSetJson(jsonString: String) {
        val properties = HashMap<String, Any>()
        try {
            val jsonObject = JSONObject(jsonString)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject[key]
                properties[key] = value
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            return
        }
        checkTDPropertiesLegal(properties)
    }

    /**
     * The whole update is dropped if any key starts with '#'. Null values are skipped, and game_id
     * is written after the loop, so it overrides any game_id the caller passed.
     */
    fun profileSet(properties: HashMap<String, Any?>) {
        if (!checkTDPropertiesLegal(properties)) {
            return
        }
        val jsonObject = JSONObject()
        for ((key, value) in properties) {
            if (value != null) {
                jsonObject.put(key, value)
            }
        }
        jsonObject.put("game_id", BaseSdkLocalConfig.get().gameId.toString())
        tdInstance?.user_set(jsonObject)
    }

    /**
     * 设置用户id
     */
    fun trackUserlogin(userId: String) {
        tdInstance?.login(userId)
    }

    /**
     * 登出，清除账号相关的公共属性
     */
    fun logout() {
        // The SDK logout runs first, then the account-scoped super properties are removed so later
        // events no longer carry the previous account's fields.
        tdInstance?.logout()

        tdInstance?.unsetSuperProperty("account_id")
        tdInstance?.unsetSuperProperty("is_pay_account")
        tdInstance?.unsetSuperProperty("account_type")
        tdInstance?.unsetSuperProperty("account_tag")
        tdInstance?.unsetSuperProperty("account_register_time")
        tdInstance?.unsetSuperProperty("account_firstlogin_time")
        tdInstance?.unsetSuperProperty("bind_list")
    }

    /**
     * 直接进行数数上传埋点事件
     */
    fun track(eventName: String) {
        // For funnel events, the per-device flag is checked and then set before the event is sent.
        // A second call with the same name, even after a restart, is logged and dropped.
        if (onlyTrackEventSet.contains(eventName)) {
            val check = checkEventIsUploadAboutDevice(eventName)
            if (check) {
                TortenorLogger.d("track 上传的数数埋点事件$eventName 仅可上报一次，不再继续上报")
                return
            }else{
                updateEventUploadAboutDevice(eventName)
            }
        }

        TortenorLogger.d("track 上传的数数埋点事件$eventName")
        tdInstance?.track(eventName)
    }

    /**
     * 事件带参
     */
    fun track(eventName: String, properties: Map<String, Any?>?) {
        // A null or empty map falls through to the plain overload, which still applies the
        // once-per-device rule.
        if (properties.isNullOrEmpty()) {
            TortenorLogger.e("track ->: properties is null.")
            track(eventName)
            return
        }

        // The '#' check runs before the once-only flag is touched, so a rejected event does not
        // use up its single upload.
        if (!checkTDPropertiesLegal(properties)) {
            return
        }

        if (onlyTrackEventSet.contains(eventName)) {
            val check = checkEventIsUploadAboutDevice(eventName)
            if (check) {
                TortenorLogger.d("track 上传的数数埋点事件$eventName 仅可上报一次，不再继续上报")
                return
            }else{
                updateEventUploadAboutDevice(eventName)
            }
        }
        // The once-only flag is already written before this point, so an exception here still
        // marks the event as sent. Exceptions are reported to CrashSight and printed.
        try {
            val trackJsonObject = JSONObject(properties)
            TortenorLogger.d("track 上传的数数埋点事件$eventName，track_jsonObject ->:$trackJsonObject")
            tdInstance?.track(eventName, trackJsonObject)
        } catch (exception: Exception) {
            CrashSightUtils.get()
                .postOtherJavaException(exception.message, exception.stackTraceToString())
            exception.printStackTrace()
        }
    }

    /**
     * 直接进行数数上传埋点事件
     * 每个设备的此事件仅会触发一次
     */
    fun trackOnce(eventName: String) {
        // Applies to any event name, not only the funnel set. The flag shares the device file with
        // track(), so an event sent by either method counts for both.
        val check = checkEventIsUploadAboutDevice(eventName)
        if(check){
            TortenorLogger.d("trackOnce 上传的数数埋点事件$eventName 仅可上报一次，不再继续上报")
            return
        }
        updateEventUploadAboutDevice(eventName)
        TortenorLogger.d("trackOnce 上传的数数埋点事件$eventName")
        tdInstance?.track(eventName)
    }

    /**
     * 事件带参
     * 每个设备的此事件仅会触发一次
     */
    fun trackOnce(eventName: String, properties: Map<String, Any>?) {
        if (properties.isNullOrEmpty()) {
            TortenorLogger.e("trackOnce ->: properties is null.")
            trackOnce(eventName)
            return
        }

        // Same ordering as track(): an illegal key returns before the once-only flag is checked or
        // set.
        if (!checkTDPropertiesLegal(properties)) {
            return
        }
        val check = checkEventIsUploadAboutDevice(eventName)
        if(check){
            TortenorLogger.d("trackOnce 上传的数数埋点事件$eventName 仅可上报一次，不再继续上报")
            return
        }
        updateEventUploadAboutDevice(eventName)
        try {
            val trackJsonObject = JSONObject(properties)
            TortenorLogger.d("trackOnce 上传的数数埋点事件$eventName，track_jsonObject ->:$trackJsonObject")
            tdInstance?.track(eventName, trackJsonObject)
        } catch (exception: Exception) {
            CrashSightUtils.get()
                .postOtherJavaException(exception.message, exception.stackTraceToString())
            exception.printStackTrace()
        }
    }

    /**
     * 获取event_sp_file中是否第一次触发eventName
     */
    fun getFirstTimeFlag(eventName: String): Boolean {
        // Uses EVENT_SP_FILE, separate from the upload flags; the value when the key is absent
        // comes from SharedPreferencesUtils.
        return SharedPreferencesUtils.getBoolean(
            ContextUtils.get().context, EVENT_SP_FILE, eventName
        )
    }

    /**
     * 设置是否第一次触发eventName
     */
    fun setFirstTimeFlag(eventName: String, isRecorded: Boolean) {
        SharedPreferencesUtils.setBoolean(
            ContextUtils.get().context,
            EVENT_SP_FILE,
            eventName,
            isRecorded
        )
    }

    /**
     * 屏蔽某一个事件的埋点
     * eventName 忽略的事件名
     */
    fun setIgnoreEvent(eventName: String) {
        myEventNameList.add(eventName)
    }

    /**
     * 批量屏蔽某几个事件的埋点
     * 忽略的事件集合
     */
    fun setIgnoreEvent(eventNameList: List<String>) {
        myEventNameList.addAll(eventNameList)
    }

    /**
     * Returns false on the first key starting with '$' and logs it under the datatrack module tag.
     */
    private fun checkSensorsPropertiesLegal(properties: Map<String, Any>): Boolean {
        for (key in properties.keys) {
            if (key.startsWith("$")) {
                TortenorLogger.eInModule(
                    "module_overseas_datatrack",
                    "Please do not startsWith('$') on the properties."
                )
                return false
            }
        }
        return true
    }

    /**
     * Returns false as soon as any key starts with '#'. Callers then drop the whole event or
     * profile update rather than removing that one key.
     */
    private fun checkTDPropertiesLegal(properties: Map<String, Any?>): Boolean {
        for (key in properties.keys) {
            if (key.startsWith("#")) {
                TortenorLogger.e("Please do not startsWith('#') on the properties.")
                return false
            }
        }
        return true
    }

    /**
     * Returns false when the name is in myEventNameList and true otherwise.
     */
    private fun checkEventNameIgnored(eventName: String): Boolean {
        for (item in myEventNameList) {
            if (item == eventName) {
                TortenorLogger.e("This eventName($eventName)has been ignored) ")
                return false
            }
        }
        return true
    }


    /**
     * Snapshot of what an event would carry: super properties merged with preset properties by the
     * SDK utility, plus distinct id, anonymous id and app id. It is returned as JSON text.
     */
    val dataTrackProperties: String get() {
        val superProperties = tdInstance?.superProperties
        val preProperties = tdInstance?.presetProperties?.toEventPresetProperties()
        val resultAll = TDDataUtils.mergeSuperJSONObject(superProperties, preProperties)

        resultAll.put("#distinct_id", distinctId)
        resultAll.put("anonymous_id", anonymousId)
        resultAll.put("#app_id", appId)
        return resultAll.toString()
    }

    /**
     * 设置上报基础信息
     */
    fun setBaseParams(channelId: String?, deviceId: String?) {
        // With media disabled, none of the three platform managers receives the parameters.
        if (!trackMediaEnable) {
            return
        }

        AfMediaManager.get().setBaseParams(channelId, deviceId)
        FacebookMediaManager.get().setBaseParams(channelId, deviceId)
        FirebaseMediaManager.get().setBaseParams(channelId, deviceId)
    }

    /**
     * 设置userId
     * 输入userId后上报
     */
    fun setUserId(userId: String?) {
        // Forwards to AppsFlyer, Facebook and Firebase alike, unlike trackMediaEvent, which skips
        // Facebook.
        if (!trackMediaEnable) {
            return
        }

        AfMediaManager.get().setUserId(userId)
        FacebookMediaManager.get().setUserId(userId)
        FirebaseMediaManager.get().setUserId(userId)
    }

    /**
     * 设置roleId
     * 选择角色后上报
     */
    fun setRoleId(roleId: String?) {
        // Repeating the same role is ignored entirely, including the map rebuild.
        if (currentRoleId==roleId){
            return
        }
        // Updated before the media check, so currentRoleId follows the latest role even when media
        // reporting is off; the per-role map is then left unfilled.
        currentRoleId = roleId

        if (!trackMediaEnable) {
            return
        }

        AfMediaManager.get().setRoleId(roleId)
        FacebookMediaManager.get().setRoleId(roleId)
        FirebaseMediaManager.get().setRoleId(roleId)

        initOnlyUploadOneRoleEventMap()
    }

    /**
     * 初始化onlyUploadOneRoleEventMap
     */
    private fun initOnlyUploadOneRoleEventMap() {
        // Each key is the role id plus an event name, e.g. role "r9" gives "r9_first_purchase".
        // trackMediaEvent builds the same form to decide whether an event is once-per-role.
        onlyUploadOneRoleEventMap.put("${currentRoleId}_first_story_skip",0) //i.	roleId_first_story_skip
        onlyUploadOneRoleEventMap.put("${currentRoleId}_plot_progress_1_1",0) //ii.	roleId_plot_progress_1_1
        onlyUploadOneRoleEventMap.put("${currentRoleId}_plot_progress_1_4",0) //	iii.	roleId_plot_progress_1_4
        onlyUploadOneRoleEventMap.put("${currentRoleId}_plot_progress_3_14",0) //	iv.	roleId_plot_progress_3_14
        onlyUploadOneRoleEventMap.put("${currentRoleId}_plot_progress_3_15",0) //v.	roleId_plot_progress_3_15
        onlyUploadOneRoleEventMap.put("${currentRoleId}_chapter_progress_1",0) //vi.	roleId_chapter_progress_1
        onlyUploadOneRoleEventMap.put("${currentRoleId}_chapter_progress_2",0) //vii.	roleId_chapter_progress_2
        onlyUploadOneRoleEventMap.put("${currentRoleId}_chapter_progress_3",0) //viii.	roleId_chapter_progress_3
        onlyUploadOneRoleEventMap.put("${currentRoleId}_game_summon_01",0) //ix.	roleId_game_summon_01
        onlyUploadOneRoleEventMap.put("${currentRoleId}_roleLevel_5_achieve",0) //x.	roleId_roleLevel_5_achieve
        onlyUploadOneRoleEventMap.put("${currentRoleId}_roleLevel_10_achieve",0) //xi.	roleId_roleLevel_10_achieve
        onlyUploadOneRoleEventMap.put("${currentRoleId}_roleLevel_15_achieve",0) //xii.	roleId_roleLevel_15_achieve
        onlyUploadOneRoleEventMap.put("${currentRoleId}_roleLevel_20_achieve",0) //xiii.	roleId_roleLevel_20_achieve
        onlyUploadOneRoleEventMap.put("${currentRoleId}_first_purchase",0) //xiv.	roleId_first_purchase
    }

    /**
     * 上报媒体数据
     * 埋点事件名
     * 参数集合
     */
    fun trackMediaEvent(eventName: String?, paramsMap: Map<String, Any?>?) {
        // Order of gates: media enabled, non-empty name, EN or JP channel. Only events passing all
        // three reach AppsFlyer and Firebase; Facebook is not called here.
        if (!trackMediaEnable) {
            return
        }

        TortenorLogger.d("上报媒体数据埋点trackMediaEvent " + eventName + " 	paramsMap：" + paramsMap)
        if (eventName.isNullOrEmpty()) {
            TortenorLogger.d("上传的媒体事件"+eventName+" 为null，不上报")
            return
        }
        if (channelId == ChannelId.EN.id
            || channelId == ChannelId.JP.id
        ) {
            // A once-per-role event is looked up with the current role prefix. Its flag lives in
            // the device file, keyed by "<roleId>_<event>", so it persists across restarts and
            // each role gets its own single upload.
            if(onlyUploadOneRoleEventMap.containsKey("${currentRoleId}_$eventName")){
                val check = checkEventIsUploadAboutDevice("${currentRoleId}_$eventName")
                if(check){
                    TortenorLogger.d("上传的媒体事件${currentRoleId}_$eventName 仅可上报一次，不再继续上报")
                    return
                }else{
                    updateEventUploadAboutDevice("${currentRoleId}_$eventName")
                }
            }
            AfMediaManager.get()
                .trackMediaEvent(eventName, paramsMap)

            FirebaseMediaManager.get().trackMediaEvent(eventName, paramsMap)
        }
    }

    /**
     * 支付事件
     * @param eventName  埋点事件名
     * @param paramsMap  参数集合
     */
    fun trackMediaPayEvent(eventName: String?, paramsMap: Map<String, Any>?) {
        if (!trackMediaEnable) {
            return
        }

        TortenorLogger.d("上报媒体数据埋点trackMediaPayEvent " + eventName + " 	paramsMap：" + paramsMap)
        if (channelId == ChannelId.EN.id
            || channelId == ChannelId.JP.id
        ) {

            // Only the exact name "purchase" goes to the platforms' pay methods; any other name,
            // including null, goes through their ordinary event methods. This method skips the
            // empty-name and once-per-role checks that trackMediaEvent applies.
            if (eventName.equals("purchase")) {
                AfMediaManager.get()
                    .trackMediaPayEvent(eventName, paramsMap)
                FirebaseMediaManager.get()
                    .trackMediaPayEvent(eventName, paramsMap)
            } else {
                AfMediaManager.get()
                    .trackMediaEvent(eventName, paramsMap)

                FirebaseMediaManager.get().trackMediaEvent(eventName, paramsMap)
            }
        }
    }

    /**
     * 渠道sdk上报
     */
    fun trackChannelEvent(eventName: String?, paramsMap: Map<String, Any?>?) {
        channelTrackManager?.trackChannelEvent(eventName,paramsMap)
    }


    /**
     * 首次启动APP时调用
     */
    fun trackMediaEventForFirstOpen(paramsMap: Map<String, Any>?) {
        // Passes straight through, so first_open is filtered only by trackMediaEvent's gates and
        // has no once-per-device flag of its own.
        trackMediaEvent("first_open", paramsMap)
    }

    /**
     * 账号注册成功后调用
     */
    fun trackMediaEventForRegister(paramsMap: Map<String, Any>?) {
        // Register is flagged once per device. The flag is set after the call whether or not
        // trackMediaEvent forwarded anything, so on a non-EN/JP channel or with media off it is
        // still marked sent.
        val check = checkEventIsUploadAboutDevice("register")
        if(!check){
            trackMediaEvent("register", paramsMap)
            updateEventUploadAboutDevice("register")
        }
    }

    /**
     * 角色创建成功后调用
     */
    fun trackMediaEventForCreatingRole(paramsMap: Map<String, Any?>?) {
        trackMediaEvent("creating_role", paramsMap)
    }

    /**
     * 角色登陆成功后调用
     */
    fun trackMediaEventForRoleLogin(paramsMap: Map<String, Any?>?) {
        trackMediaEvent("role_login", paramsMap)
    }

    /**
     * 角色登陆成功后调用
     */
    fun uploadMediaEventForLoginDay(roleId: String?, roleRegisterTime: Long?, roleLoginTime: Long?) {
        // Any missing argument ends the method silently.
        if (roleId == null || roleRegisterTime == null || roleLoginTime == null) {
            return
        }

        try {
            TortenorLogger.d("roleRegisterTime:$roleRegisterTime\troleLoginTime:$roleLoginTime")

            val rTime = formattingTime(roleRegisterTime)
            TortenorLogger.d("角色注册时间时分秒置为0的时间戳：$rTime")

            // Whole days since the registration day's local midnight. Example: registration at
            // 23:00 on day D and login at 01:00 on D+1 gives 25 hours, which divides by 86,400,000
            // ms to 1, so login_day1. Only days 1, 3, 7, 8, 14 and 30 report, and a milestone
            // missed on its exact day is never sent.
            val day = ((roleLoginTime - rTime) / (1000 * 60 * 60 * 24)).toInt()
            TortenorLogger.d("day:$day")
            when (day) {
                1 -> {
                    // The flag key is "<roleId>_login_dayN" in the device file, so each role
                    // reports each milestone once.
                    val check = checkMediaEventIsUploadAboutRole(roleId,"login_day1")
                    if(!check){
                        trackMediaEvent("login_day1", null)
                        updateMediaEventUploadAboutRole(roleId,"login_day1")
                    }
                }
                3 -> {
                    val check = checkMediaEventIsUploadAboutRole(roleId,"login_day3")
                    if(!check){
                        trackMediaEvent("login_day3", null)
                        updateMediaEventUploadAboutRole(roleId,"login_day3")
                    }
                }
                7 -> {
                    val check = checkMediaEventIsUploadAboutRole(roleId,"login_day7")
                    if(!check){
                        trackMediaEvent("login_day7", null)
                        updateMediaEventUploadAboutRole(roleId,"login_day7")
                    }
                }
                8 -> {
                    val check = checkMediaEventIsUploadAboutRole(roleId,"login_day8")
                    if(!check){
                        trackMediaEvent("login_day8", null)
                        updateMediaEventUploadAboutRole(roleId,"login_day8")
                    }
                }
                14 -> {
                    val check = checkMediaEventIsUploadAboutRole(roleId,"login_day14")
                    if(!check){
                        trackMediaEvent("login_day14", null)
                        updateMediaEventUploadAboutRole(roleId,"login_day14")
                    }
                }
                30 -> {
                    val check = checkMediaEventIsUploadAboutRole(roleId,"login_day30")
                    if(!check){
                        trackMediaEvent("login_day30", null)
                        updateMediaEventUploadAboutRole(roleId,"login_day30")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 设备级别的留存上报
     * 按首次打开后的第1、3、7、8、14、30天各上报一次
     */
    fun uploadMediaEventForDeviceRetention() {
        // A stored 0 means no first-open time yet. The current time is saved then, so on the very
        // first call day is 0 and nothing is reported.
        var firstOpenTime = SharedPreferencesUtils.getLong(
            ContextUtils.get().context,
            EVENT_UPLOAD_ABOUT_DEVICES,
            FIRST_OPEN_TIME
        )//获取首次打开时间
        if (firstOpenTime == 0L) {
            firstOpenTime = System.currentTimeMillis()
            SharedPreferencesUtils.setLong(
                ContextUtils.get().context,
                EVENT_UPLOAD_ABOUT_DEVICES,
                FIRST_OPEN_TIME,
                firstOpenTime
            )//首次打开时间
        }
        //获取本次打开时间
        val nowOpenTime = System.currentTimeMillis()
        try {
            TortenorLogger.d("设备级别的留存 firstOpenTime:$firstOpenTime\tnowOpenTime:$nowOpenTime")
            val rTime = formattingTime(firstOpenTime)

            // Same day arithmetic as the role version, from the first-open day's midnight.
            // Example: first open at 10:00 on day D and this call at 08:00 on D+3 give 3 days and
            // 8 hours, which truncates to 3, so login_device_day3.
            val day = ((nowOpenTime - rTime) / (1000 * 60 * 60 * 24)).toInt()
            TortenorLogger.d("设备级别的留存 day:$day")

            when (day) {
                1 -> {
                    val check = checkEventIsUploadAboutDevice("login_device_day1")
                    if(!check){
                        // The flag is set after the call whatever trackMediaEvent decided, so each
                        // milestone is attempted at most once per device.
                        trackMediaEvent("login_device_day1", null)
                        updateEventUploadAboutDevice("login_device_day1")
                    }
                }
                3 -> {
                    val check = checkEventIsUploadAboutDevice("login_device_day3")
                    if(!check){
                        trackMediaEvent("login_device_day3", null)
                        updateEventUploadAboutDevice("login_device_day3")
                    }
                }
                7 -> {
                    val check = checkEventIsUploadAboutDevice("login_device_day7")
                    if(!check){
                        trackMediaEvent("login_device_day7", null)
                        updateEventUploadAboutDevice("login_device_day7")
                    }
                }
                8 -> {
                    val check = checkEventIsUploadAboutDevice("login_device_day8")
                    if(!check){
                        trackMediaEvent("login_device_day8", null)
                        updateEventUploadAboutDevice("login_device_day8")
                    }
                }
                14 -> {
                    val check = checkEventIsUploadAboutDevice("login_device_day14")
                    if(!check){
                        trackMediaEvent("login_device_day14", null)
                        updateEventUploadAboutDevice("login_device_day14")
                    }
                }
                30 -> {
                    val check = checkEventIsUploadAboutDevice("login_device_day30")
                    if(!check){
                        trackMediaEvent("login_device_day30", null)
                        updateEventUploadAboutDevice("login_device_day30")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared lookup for all device-level once flags. Funnel events, trackOnce names, register,
     * device-retention milestones and role-prefixed keys all live in this one namespace.
     */
    private fun checkEventIsUploadAboutDevice(eventName: String): Boolean {
        return SharedPreferencesUtils.getBoolean(
            ContextUtils.get().context,
            EVENT_UPLOAD_ABOUT_DEVICES,
            eventName
        )
    }

    private fun updateEventUploadAboutDevice(eventName: String)  {
        SharedPreferencesUtils.setBoolean(ContextUtils.get().context, EVENT_UPLOAD_ABOUT_DEVICES, eventName, true)
    }

    /**
     * Stores role-level flags in the same device file; the role id prefix keeps each role's keys
     * apart.
     */
    private fun checkMediaEventIsUploadAboutRole(roleId: String,eventName: String): Boolean {
        return SharedPreferencesUtils.getBoolean(
            ContextUtils.get().context,
            EVENT_UPLOAD_ABOUT_DEVICES,
            "${roleId}_$eventName"
        )
    }

    private fun updateMediaEventUploadAboutRole(roleId: String,eventName: String)  {
        SharedPreferencesUtils.setBoolean(ContextUtils.get().context, EVENT_UPLOAD_ABOUT_DEVICES, "${roleId}_$eventName", true)
    }

    /**
     * Formats the timestamp to a yyyy-MM-dd string in the default time zone and parses it back,
     * giving that day's local midnight. Any failure, including a null timestamp, returns 0, which
     * makes the callers' day count far too large to match any milestone.
     */
    private fun formattingTime(timestamp: Long?): Long {
        try {
            TortenorLogger.d("formattingTime 原时间戳:$timestamp")

            //将当前时间戳转换为时分秒置为0的时间字符串
            val dateFormat = SimpleDateFormat(PATTERN)
            val timeString = dateFormat.format(timestamp)
            TortenorLogger.d("时分秒置为0的时间字符串：$timeString")

            //将时分秒置为0的时间字符串转换为Date对象
            val date = dateFormat.parse(timeString)
            TortenorLogger.d("时分秒置为0的时间Date：$date")
            return date.time
        } catch (e: Exception) {
            return 0L
        }
    }

    /**
     * 显示CMP按钮
     */
    fun openCmpBanner() = run {
        ConsentManager.get().openCmpBanner()
        ConsentManager.get()
            .trackBannerPopupEvent(EntranceEnum.Click)
    }

    /**
     *是否显示按钮
     */
    fun isShowCmpBannerButton(): Boolean {
        return ConsentManager.get().isShowConsentBanner()
    }

    /**
     * Read straight from the AppsFlyer manager, whether or not media reporting is enabled.
     */
    val appsFlyerUID: String?
        get() = AfMediaManager.get().getAppsFlyerUID()
}
