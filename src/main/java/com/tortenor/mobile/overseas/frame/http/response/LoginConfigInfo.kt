package com.tortenor.mobile.overseas.frame.http.response

/**
 * afWhitelist is nullable but starts false, so null has to be handled separately.
 */
class LoginConfigInfo {
    // 是否在适配白名单：TRUE 代表在适配白名单, FALSE 代表不在适配白名单
    var afWhitelist: Boolean? = false
}
