/*
 * Gives the same identifier behaviour as HighAndroidVersion: the IMEI, the IMSI and the device ID
 * all return the Android ID, and getuuid returns a random UUID kept in SharedPreferences. It
 * shares androidIdCache and the UUID file and key with the other subclasses. As a result, the
 * Android ID stays consistent within a process and the UUID stays consistent across launches,
 * whichever subclass is used.
 */
package com.tortenor.mobile.commonsdk.factory

import android.content.Context
import android.provider.Settings
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.crashreport.manager.CrashReportManager
import java.util.UUID

class LowAndroidVersion : DeviceIdCreater() {

    override fun getimei(context: Context): String {
        return getDeviceId(context)
    }

    override fun getimsi(context: Context): String {
        return getDeviceId(context)
    }

    override fun getAndroidId(context: Context): String {
        var id = ""
        // A non-blank cache skips the system query; an empty read is written back but never counts
        // as cached.
        if(androidIdCache.isNotBlank()){
            id = androidIdCache
            TortenorLogger.d("androidIdCache : $androidIdCache")
        }else{
            try {
                id = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            } catch (e: Exception) {
                // The failure is reported and an empty id is returned.
                CrashReportManager.postOtherJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
        androidIdCache = id
        return id
    }

    override fun getuuid(context: Context) : String {
        val uuidFromSp =  SharedPreferencesUtils.getString(context, UUID_SP_FILE, UUID_SP_KEY)
        TortenorLogger.dInModule("common-sdk", "uuidFromSp : $uuidFromSp")
        if(uuidFromSp.isNullOrBlank())// 为空
        {
        }else{
            // A stored non-blank UUID is returned as-is; otherwise a new one is generated and
            // persisted before it is returned.
            return uuidFromSp
        }
        val uuid = UUID.randomUUID().toString()
        SharedPreferencesUtils.setString(context, UUID_SP_FILE, UUID_SP_KEY, uuid)
        return uuid

    }

    override fun getDeviceId(context: Context): String {
        return getAndroidId(context)
    }

}
