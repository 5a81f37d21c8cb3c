/*
 * Takes a snapshot of the device when it is constructed: screen size, model, OS build fields,
 * network type, and identifiers obtained through DeviceIdFactory. Values that the constructor does
 * not compute (oaId, reyun fields, distinctId, anonymousId, imsi, osName) are public vars for
 * callers to fill in later. osName is lateinit and never set here, so reading it before a caller
 * assigns it throws UninitializedPropertyAccessException. deviceId and androidId have private
 * setters, and deviceId changes only through updateDeviceId.
 */
package com.tortenor.mobile.commonsdk.bean

import android.content.Context
import android.os.Build
import com.tortenor.mobile.commonbase.utils.DeviceUtils
import com.tortenor.mobile.commonbase.utils.NetworkUtils
import com.tortenor.mobile.commonsdk.factory.DeviceIdFactory
import com.tortenor.mobile.commonsdk.setting.BaseSdkLocalConfig

class BaseDeviceInfo(context: Context) {
    /**
     * reyun appId
     */
    var reyunAppId: String? = null

    /**
     * 是否是云游戏
     */
    var cloudGame = false

    /**
     * reyun device id
     */
    var reyunDeviceId: String? = null

    /**
     * 云游戏类型
     */
    var cloudGaming = "0"

    /**
     * device IMSI
     */
    var imsi: String? = null

    /**
     * device display width
     */
    private var displayWidth: String? = null

    /**
     * device display height
     */
    private var displayHeight: String? = null

    /**
     * device name
     */
    private var deviceName: String? = null

    /**
     * device manufacturer
     */
    private var deviceManufacturer: String? = null

    /**
     * os type
     */
    private var osType = 0

    /**
     * android version
     */
    private var osVersion: String? = null

    /**
     * android apiLevel
     */
    private var apiLevel: String? = null
    /**
     * device language
     */
    private var language: String? = null

    /**
     * device hardware version
     */
    private var hardware: String? = null

    /**
     * build name
     */
    private var buildName: String? = null

    /**
     * network name
     */
    private var networkName: String? = null

    /**
     * mac
     */
    private var mac: String? = null

    /**
     * 设备id
     */
    var deviceId: String? = null
        private set

    /**
     * oaid
     */
    var oaId: String? = null

    /**
     * cnadid
     */
    private var cnadid: String? = null

    /**
     * android id
     */
    var androidId: String? = null
        private set
    /**
     * imei
     */
    private var imei: String? = null

    /**
     * devId
     */
    var distinctId: String? = null

    /**
     * 匿名ID
     */
    var anonymousId: String? = null

    /**
     * uuid
     */
    private var uuid: String? = null

    /**
     * os name
     */
    lateinit var osName: String

    /**
     * The fields are filled in this order, each from its own source. The identifier calls each go
     * through DeviceIdFactory.getDeviceIdCreate() again.
     */
    init {
        // Sets the same defaults as the declarations, so a new instance always starts as not a
        // cloud game.
        cloudGame = false
        cloudGaming = "0"
        // Index 0 of getDeviceSize is taken as the width and index 1 as the height. If
        // getDeviceSize returns null, the safe call passes null to the format, and the stored text
        // is "null".
        displayWidth = String.format("%d", DeviceUtils.getDeviceSize(context)?.get(0))
        displayHeight = String.format("%d", DeviceUtils.getDeviceSize(context)?.get(1))
        deviceName = DeviceUtils.getModel()
        deviceManufacturer = DeviceUtils.getManufacturer()
        osType = BaseSdkLocalConfig.get().osType
        osVersion = Build.VERSION.RELEASE
        // The API level is stored as a string, so SDK_INT 33 becomes "33".
        apiLevel = "" + Build.VERSION.SDK_INT
        // The language is left empty and is not read from the device.
        language = ""
        hardware = Build.DISPLAY
        buildName = Build.ID
        networkName = NetworkUtils.networkType(context)
        deviceId = DeviceIdFactory.getDeviceIdCreate().getDeviceId(context)
        // oaId starts empty and is assigned by callers through its public setter.
        oaId = ""
        cnadid = DeviceIdFactory.getDeviceIdCreate().getcnadId(context)
        androidId = DeviceIdFactory.getDeviceIdCreate().getAndroidId(context)
        // The imei field takes the value of getimsi. The public imsi field is not touched here and
        // stays null until assigned.
        imei = DeviceIdFactory.getDeviceIdCreate().getimsi(context)
        uuid = DeviceIdFactory.getDeviceIdCreate().getuuid(context)
    }

    /**
     * 更新设备id
     *
     * @param newDeviceID 新设备ID
     */
    fun updateDeviceId(newDeviceID: String) {
        // Replaces the id from DeviceIdFactory, because the private setter blocks direct
        // assignment from outside.
        deviceId = newDeviceID
    }
}
