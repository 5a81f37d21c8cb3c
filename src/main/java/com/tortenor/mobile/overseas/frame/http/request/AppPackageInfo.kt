/*
 * Fills the package fields from manifest metadata and local config when constructed. Construction
 * fails with NullPointerException if the channel id or channel version ends up empty.
 */
package com.tortenor.mobile.overseas.frame.http.request

import android.content.Context
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.bean.BaseAppPackageInfo
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig

/**
 * 打包相关信息。
 */
class AppPackageInfo(context: Context) : BaseAppPackageInfo(context) {


    init {
        // If the manifest lookup returns null, channelId is set to an empty string and the check
        // below throws. Otherwise the id comes from local config.
        channelId = if (ManifestUtils.getString(context, "tortenor_channelId") == null) "" else SdkLocalConfig.get().getXfChannelId(context)
        channelVersion = SdkLocalConfig.get().getXfChannelVersion(context)
        dataAppId = ManifestUtils.getString(context, "tortenor_shushu_appId")

        if (channelId.isNullOrEmpty()) {
            throw NullPointerException("Please set the channelId in the AndroidManifest.xml")
        }
        if (channelVersion.isNullOrEmpty()) {
            throw NullPointerException("Please set the channelVersion in the AndroidManifest.xml")
        }
    }
}
