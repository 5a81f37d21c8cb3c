/*
 * Holds session id, token, refresh token and lifetime; AccountPropertiesJson and LoginParamsMap
 * read userInfo from it and leave out whatever is null.
 */
package com.tortenor.mobile.overseas.frame.http.response

import com.tortenor.mobile.overseas.frame.entity.GameSdkUserInfo

/**
 * /login/verify 返回数据
 */
class LoginVerifyResultInfo {
    var sessionId: String? = null
    var token: String? = null
    var refreshToken: String? = null
    //token有效期，单位秒
    var expiresIn: Long? = null
    var userInfo: GameSdkUserInfo? = null
}
