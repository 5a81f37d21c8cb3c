/*
 * Holds a new token and its lifetime, e.g. expiresIn 7200 is two hours.
 */
package com.tortenor.mobile.overseas.frame.http.response

/**
 * /token/refresh 返回数据
 */
class TokenRefreshResultInfo {
    var token: String? = null
    //token有效期，单位秒
    var expiresIn: Long? = null
}
