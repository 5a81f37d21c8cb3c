/*
 * Resolves the data-tracking endpoint URL from app configuration and hands it out through a lazily
 * created singleton. initUrls must run before getDataTrackUrl. A non-empty manifest URL is used as
 * is. Otherwise a string-array resource is read as pairs of runtime-environment key and URL, and
 * the entry for the current runtime environment is picked.
 */
package com.tortenor.mobile.overseas.datatrack.host

import android.content.Context
import android.text.TextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.ResourceUtils
import com.tortenor.mobile.overseas.commonsdk.enum_.RuntimeEnv
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig

class HostManager private constructor() {
    private val dataAllUrls: MutableMap<String, String> = LinkedHashMap()
    private var dataTrackUrl: String? = null
    fun initUrls(context: Context) {
        // When the manifest flag is false, the URL stays unresolved and getDataTrackUrl yields "".
        if (!ManifestUtils.getBoolean(context, DATA_TRACK_ENABLE)) return
        dataTrackUrl = ManifestUtils.getString(context, DATA_TRACK_URL_IN_MANIFEST)
        if (!TextUtils.isEmpty(dataTrackUrl)) return
        var urls: Array<String>?
        urls = ResourceUtils.getArrayString(context, ARRAYSTRING_DATATRACKURL)
        if (urls != null && urls.isNotEmpty()) {
            // the array holds runtime-env keys and urls in alternating order
            var i = 0
            while (i < urls.size) {
                // Example: ["k1","u1","k2","u2"] maps k1→u1 and k2→u2; a repeated key keeps the
                // later URL.
                dataAllUrls[urls[i]] = urls[i + 1]
                i += 2
            }
        }
        // A missing config, environment or type gives a null key, so the lookup finds nothing and
        // the URL stays empty.
        val runtimeEnvCode = BaseSdkLocalConfig.get()?.runtimeEnv?.type?.let { RuntimeEnv.getValue(it) }
        dataTrackUrl = dataAllUrls[runtimeEnvCode]
    }

    fun getDataTrackUrl(): String {
        return if (TextUtils.isEmpty(dataTrackUrl)) "" else dataTrackUrl!!
    }

    companion object {
        const val ARRAYSTRING_DATATRACKURL = "datatrack_url"
        private var INSTANCE: HostManager? = null
        private val instance: HostManager
            private get() {
                if (INSTANCE == null) {
                    INSTANCE = HostManager()
                }
                return INSTANCE!!
            }

        const val DATA_TRACK_ENABLE = "data_track_enable"
        const val DATA_TRACK_URL_IN_MANIFEST = "data_track_url"

        @Synchronized
        fun get(): HostManager {
            return instance
        }
    }
}
