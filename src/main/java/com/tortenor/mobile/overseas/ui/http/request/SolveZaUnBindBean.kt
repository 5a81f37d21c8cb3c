/*
 * Request payload with user id, token, account and captcha, all null until filled in.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 解绑邮箱账号，需带上邮箱验证码
 */
class SolveZaUnBindBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var account: String? = null
    var captcha: String? = null
}
