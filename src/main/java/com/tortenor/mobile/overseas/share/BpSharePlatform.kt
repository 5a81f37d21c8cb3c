/*
 * Two share targets, each with a numeric id and a display name.
 */
package com.tortenor.mobile.overseas.share

/**
 *
 *@des    分享平台
 */
enum class BpSharePlatform(val platformId: Int, val platform: String) {

    FACEBOOK(11, "Facebook"), //Facebook
    TWITTER(12, "Twitter") //Twitter

}
