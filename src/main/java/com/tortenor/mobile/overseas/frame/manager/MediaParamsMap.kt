/*
 * Map holding the device id under deviceId, read once at construction; empty when no id is
 * available.
 */
package com.tortenor.mobile.overseas.frame.manager

import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig

/**
 * 首次打开的媒体事件参数
 */
class MediaParamsMap : HashMap<String, Any>() {
    init {
        BaseSdkLocalConfig.get().deviceInfo?.deviceId?.let { put("deviceId", it) }
    }
}
