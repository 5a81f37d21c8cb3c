/*
 * Both are meta-data key names, and lookups must use these exact strings.
 */
package com.tortenor.mobile.overseas.frame.constStatic

/**
 * 反作弊sdk的manifest配置名
 */
object AceParam {
    const val TORTENOR_ACE_GAMEID = "tortenor_ace_gameId"
    const val TORTENOR_ACE_GAMEKEY = "tortenor_ace_gameKey"
}
