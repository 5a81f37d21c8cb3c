/*
 * Builds the package info attached to requests from values in AndroidManifest.xml. Construction
 * fails when the channel id or channel version is missing or empty.
 */
package com.tortenor.mobile.overseas.ui.http.request

import android.content.Context

import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.bean.BaseAppPackageInfo

class AppPackageInfo : BaseAppPackageInfo {

    constructor(context: Context) : super(context) {

        // Presence is tested with getString, but the value is read with getInt and turned into
        // text. A missing key yields an empty string, which the check below rejects.
        channelId = if (ManifestUtils.getString(context, "tortenor_channelId") == null) "" else ManifestUtils.getInt(context, "tortenor_channelId").toString()
        channelVersion = ManifestUtils.getString(context, "tortenor_channelVersion")
        dataAppId = ManifestUtils.getString(context, "tortenor_shushu_appId")

        // Empty as well as null values throw here. Any request bean built with a context will fail
        // in the same way.
        if (channelId.isNullOrEmpty()) {
            throw NullPointerException("Please set the channelId in the AndroidManifest.xml")
        }
        if (channelVersion.isNullOrEmpty()) {
            throw NullPointerException("Please set the channelVersion in the AndroidManifest.xml")
        }
    }
}
