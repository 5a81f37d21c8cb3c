/*
 * Login payload where reactivate starts false rather than null, unlike account and pwd.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 邮箱账号登录，pwd 为 MD5 后的密码
 */
class SolveZaLoginBean : BaseApiRequestBean() {
    var account: String? = null
    var pwd: String? = null
    var reactivate: Boolean? = false
}
