/*
 * Request payload pairing an account and captcha with the user's id, token and captcha type, all
 * initially null.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 邮箱验证码校验
 */
class CaptchaVerifyBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var account: String? = null
    var captcha: String? = null
    var captchaType: Int? = null
}
