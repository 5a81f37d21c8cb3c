/*
 * Carries a user id, a session token and an FCM token, all null until set.
 */
package com.tortenor.mobile.overseas.frame.http.request

/**
 * FCM token上报 请求参数
 */
class FcmTokenInfo : ApiRequestBean() {
    var userId: String? = null
    var token: String? = null
    var fcmToken: String? = null
}
