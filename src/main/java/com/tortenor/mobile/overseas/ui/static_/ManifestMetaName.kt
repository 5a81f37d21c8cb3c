package com.tortenor.mobile.overseas.ui.static_

class ManifestMetaName {
    companion object {
        // 母包配置数据
        const val TORTENOR_CHANNELID = "tortenor_channelId" // 渠道号
        const val TORTENOR_CHANNELVERSION = "tortenor_channelVersion" // 渠道版本号
        const val TORTENOR_GOOGLE_CLIENTID = "tortenor_google_clientId" // google客户端号
        const val TORTENOR_GOOGLE_SERVER_CLIENTID = "tortenor_google_server_clientId" // google服务端客户端号
        const val TORTENOR_TW_APPKEY = "tortenor_tw_appKey" // twitter的appkey
        const val TORTENOR_TW_APPSECRET = "tortenor_tw_appSecret" // twitter的secretId
        const val TORTENOR_TW_CLIENTID = "tortenor_tw_clientId" // twitter的clientId
        const val TORTENOR_DATAAPPID = "tortenor_shushu_appId" // 数数的AppId
        const val TORTENOR_FB_APPID = "tortenor_fb_appId" // fb分配的appId
        const val TORTENOR_FB_CLIENT_TOKEN = "tortenor_fb_client_token" // Facebook客户端token
        const val TORTENOR_FB_LOGIN_PROTOCOL_SCHEME = "tortenor_fb_login_protocol_scheme" // 回调

        /**
         * These two are the key names Firebase Cloud Messaging reads for its default notification
         * icon and color, so they keep that form instead of the tortenor_ prefix.
         */
        const val NOTIFICATION_ICON = "com.google.firebase.messaging.default_notification_icon" // 默认推送icon
        const val NOTIFICATION_COLOR = "com.google.firebase.messaging.default_notification_color"
    }
}
