/*
 * Supplies device identifiers. getDeviceId reads the Android ID and falls back to an empty string,
 * and getimei and getimsi both return that same value. getuuid reads a UUID from SharedPreferences
 * and, when it is missing or blank, generates a random one and stores it, so later calls return
 * the same string.
 */
package com.tortenor.mobile.overseas.commonsdk.factory

import android.content.Context
import android.provider.Settings
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import java.util.UUID

class LowAndroidVersion : DeviceIdCreater() {
    override fun getDeviceId(context: Context): String =
        Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    override fun getuuid(context: Context): String {
        var cacheUuid =
            SharedPreferencesUtils.getString(context, UUID_SP_FILE, UUID_SP_KEY)
        if (cacheUuid == null || cacheUuid.isBlank()) {
            cacheUuid = UUID.randomUUID().toString()
            SharedPreferencesUtils.setString(context, UUID_SP_FILE, UUID_SP_KEY, cacheUuid)
        }
        return cacheUuid
    }

    override fun getimei(context: Context): String? {
        return getDeviceId(context)
    }

    override fun getimsi(context: Context): String? {
        return getDeviceId(context)
    }

}
