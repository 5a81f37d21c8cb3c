/*
 * Request payload naming the account to receive a captcha and the captcha type, all null
 * initially.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 获取邮箱验证码，captchaType 见 EmailCaptchaType
 */
class SolveZaCaptchaBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var account: String? = null
    var captchaType: Int? = null
}
