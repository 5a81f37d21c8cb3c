package com.tortenor.mobile.commonsdk.factory

import android.content.Context

abstract class DeviceIdCreater {
    companion object{
        /**
         * SharedPreferences file and key where getuuid keeps the generated UUID.
         */
        const val UUID_SP_FILE = "uuid_sp_file"
        const val UUID_SP_KEY = "uuid_sp_key"
        /**
         * Shared by all subclasses; a non-blank value is reused instead of reading the setting
         * again.
         */
        var androidIdCache = ""
    }
    /**
     * 获得 imei (International Mobile Equipment Identity) 国际移动设备身份码。
     */
    abstract fun getimei(context: Context): String


    /**
     * 获得 IMSI (International Mobile Subscriber Identification Number) 国际移动用户识别码。
     */
    abstract fun getimsi(context: Context): String


    /**
     * 获得 Android Id。
     */
    abstract fun getAndroidId(context: Context): String


    fun getcnadId(context: Context): String{

        return ""
    }

    // 直接返回AndroidId
    abstract fun getDeviceId(context: Context): String

    // 随机生成并存储本地
    abstract fun getuuid(context: Context) : String
}
