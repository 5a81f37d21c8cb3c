/*
 * Abstract base for device identifiers: subclasses supply the Android ID, an IMEI and IMSI value,
 * and a persisted random UUID stored under the shared preference file and key constants.
 */
package com.tortenor.mobile.overseas.commonsdk.factory

import android.content.Context

abstract class DeviceIdCreater {
    companion object {
        const val UUID_SP_FILE = "uuid_sp_file"
        const val UUID_SP_KEY = "uuid_sp_key"
    }

    //俩个方法去获取 "设备的唯一标示"
    abstract fun getDeviceId(context: Context): String

    abstract fun getuuid(context: Context): String
    abstract fun getimei(context: Context): String?
    abstract fun getimsi(context: Context): String?

    fun getcnadId(context: Context): String {
        return ""
    }

}
