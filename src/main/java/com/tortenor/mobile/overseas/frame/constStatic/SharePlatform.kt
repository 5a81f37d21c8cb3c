/*
 * Ids run from 11 to 17 in declaration order; lookups must match platformId, not ordinal.
 */
package com.tortenor.mobile.overseas.frame.constStatic

/**
 * 分享平台，platformId为游戏传入的平台编号
 */
enum class SharePlatform(val platformId: Int) {
    FACEBOOK(11),
    TWITTER(12),
    INSTAGRAM(13),
    LINE(14),
    DISCORD(15),
    WHATSAPP(16),
    NAVERCAFE(17)
}
