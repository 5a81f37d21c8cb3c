/*
 * Request payload with string ids (userId is a String, not a Long as in the account beans), all
 * starting null.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 上报 Firebase 推送 token
 */
class FcmTokenBean : BaseApiRequestBean() {
    var userId: String? = null
    var token: String? = null
    var roleId: String? = null
    var fcmToken: String? = null
}
