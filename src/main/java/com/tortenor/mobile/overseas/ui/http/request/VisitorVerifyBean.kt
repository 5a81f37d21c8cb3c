/*
 * Request payload with user id, token and the typed verify code, all starting null.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 游客二步验证，verifyCode 为图片验证码
 */
class VisitorVerifyBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var verifyCode: String? = null
}
