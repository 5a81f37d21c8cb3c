/*
 * Process-wide holder of local SDK settings, created lazily inside a synchronized block on the
 * first call to get. initLocalSetting must run before appPackageInfo is read, or that property
 * stays null. The channel getters read manifest metadata on every call, and getXfChannelVersion
 * throws if ManifestUtils returns null for its entry.
 */
package com.tortenor.mobile.overseas.frame.setting

import android.content.Context
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.frame.http.request.AppPackageInfo

class SdkLocalConfig private constructor() {

    var appPackageInfo: AppPackageInfo? = null
        private set

    companion object{
        private var instance: SdkLocalConfig? = null

        fun get(): SdkLocalConfig {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SdkLocalConfig()
                    }
                }
            }
            return instance!!
        }
    }

    fun initLocalSetting(context: Context) {
        this.appPackageInfo = AppPackageInfo(context)
    }

    fun getXfChannelId(context: Context): String {
        // The Int value is returned as its decimal string, so 1001 becomes "1001".
        return ManifestUtils.getInt(context, "tortenor_channelId").toString()
    }

    fun getXfChannelVersion(context: Context): String {
        return ManifestUtils.getString(context, "tortenor_channelVersion")!!
    }

    fun includeUnitysdk(context: Context): Boolean{
        return ManifestUtils.getBoolean(context, "tortenor_includeUnitysdk")
    }
}
