/*
 * String keys for Facebook, Google and Twitter client credentials. Each value must match,
 * character for character, the key it is read under elsewhere, or the lookup finds nothing.
 */
package com.tortenor.mobile.overseas.share

class ManifestMetaName {

    companion object {
        const val TORTENOR_FB_APPID = "tortenor_fb_appId"
        const val TORTENOR_FB_LOGIN_PROTOCOL_SCHEME = "tortenor_fb_login_protocol_scheme"
        const val TORTENOR_FB_CLIENT_TOKEN = "tortenor_fb_client_token"

        const val TORTENOR_GOOGLE_CLIENTID = "tortenor_google_clientId"
        const val TORTENOR_GOOGLE_SERVER_CLIENTID = "tortenor_google_server_clientId"

        const val TORTENOR_TW_CLIENTID = "tortenor_tw_clientId"
        const val TORTENOR_TW_APPSECRET = "tortenor_tw_appSecret"
        const val TORTENOR_TW_APPKEY = "tortenor_tw_appKey"

    }

}
