/*
 * Pairs a user id with the refresh token to send; both start as null.
 */
package com.tortenor.mobile.overseas.frame.http.request

/**
 * 刷新token 请求参数
 */
class TokenRefreshRequestBean : ApiRequestBean() {
    var userId: String? = null
    var refreshToken: String? = null
}
