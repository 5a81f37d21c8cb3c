/*
 * Takes a snapshot of screen, OS, locale, network and identifier data when constructed, putting
 * "UNKNOWN" in place of null results from most sources. Identifier fields come from the object
 * returned by DeviceIdFactory.getDeviceIdCreate(). When that object is null, each of those fields
 * falls back to UNKNOWN. IDs obtained later, such as the OAID and the analytics ids, are filled in
 * through the setters, and deviceId can be replaced outright.
 */
package com.tortenor.mobile.overseas.commonsdk.bean

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.DeviceUtils
import com.tortenor.mobile.commonbase.utils.NetworkUtils
import com.tortenor.mobile.overseas.commonsdk.factory.DeviceIdFactory
import java.util.Locale

class BaseDeviceInfo (context: Context) {
    private val UNKNOWN = "UNKNOWN"
    // 设备宽度
    private var displayWidth: String
    // 设备高度
    private var displayHeight: String
    // 设备名称
    private var deviceName: String
    // 设备厂商
    private var deviceManufacturer: String
    // 操作系统类型
    private var osType: Int
    // 操作系统名称
    private var osName: String? = null
    // 操作系统版本
    private var osVersion: String?
    // 系统API级别
    private var apiLevel: String
    // 设备语言
    private var language: String
    // 系统显示版本号
    private var hardware: String
    // 系统构建ID
    private var buildName: String
    // 网络类型
    private var networkName: String
    // 设备ID
    var deviceId: String
        private set
    // OAID
    private var oaId: String
    private var cnadid: String
    // 安卓ID
    private var androidId: String
    private var imsi: String
    private var imei: String
    private var uuid: String
    /**
     * appsflyerId, distinctId and anonymousId start null and change only through their setters.
     */
    private var appsflyerId: String? = null
    private var distinctId: String? = null
    private var anonymousId: String? = null
    private var mac: String? = null

    init {
        val deviceSize = DeviceUtils.getDeviceSize(context)
        // If getDeviceSize returns null, the safe call yields null and toString() gives the text
        // "null", not UNKNOWN. Index 0 is taken as the width and index 1 as the height.
        displayWidth = deviceSize?.get(0).toString()
        val deviceSize1 = DeviceUtils.getDeviceSize(context)
        displayHeight = deviceSize1?.get(1).toString()
        deviceName = DeviceUtils.getModel()
        deviceManufacturer = DeviceUtils.getManufacturer() ?: UNKNOWN
        osType = 0
        osVersion = Build.VERSION.RELEASE
        apiLevel = "" + Build.VERSION.SDK_INT
        // Stays empty when ContextUtils has no context. The language comes from that global
        // context, not from the constructor argument.
        language = ""
        val context1 =
            ContextUtils.get().context
        if (context1 != null) {
            // The loop runs its body exactly once.
            do {
                val currentLocales: LocaleList = context1.resources.configuration.locales
                // Index 0 is the user's first-preference locale, so only its language code is
                // kept.
                val currentLocale: Locale = currentLocales[0]
                language = currentLocale.language
            } while (false)
        }
        hardware = Build.DISPLAY ?: UNKNOWN
        buildName = Build.ID ?: UNKNOWN
        networkName = NetworkUtils.networkType(context) ?: UNKNOWN
        deviceId = DeviceIdFactory.getDeviceIdCreate()?.getDeviceId(context) ?: UNKNOWN
        // Empty until setOaId is called.
        oaId = ""
        cnadid = DeviceIdFactory.getDeviceIdCreate()?.getcnadId(context) ?: UNKNOWN
        androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: UNKNOWN
        imsi = DeviceIdFactory.getDeviceIdCreate()?.getimsi(context) ?: UNKNOWN
        imei = DeviceIdFactory.getDeviceIdCreate()?.getimsi(context) ?: UNKNOWN
        uuid = DeviceIdFactory.getDeviceIdCreate()?.getuuid(context) ?: UNKNOWN
    }

    /**
     * Overwrites the factory-derived id. This is the only way deviceId changes after construction.
     */
    fun updateDeviceId(newDeviceID: String) {
        deviceId = newDeviceID
    }

    fun setOaId(oaID: String) {
        oaId = oaID
    }

    fun setDistinctId(distinctId: String?) {
        this.distinctId = distinctId
    }
    fun setAnonymousId(anonymousId: String?) {
        this.anonymousId = anonymousId
    }

    fun setOsName(osName: String) {
        this.osName = osName
    }

    fun setAppsflyerId(appsflyerId: String?) {
        this.appsflyerId = appsflyerId
    }
}
