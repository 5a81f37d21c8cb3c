/*
 * Request payload; pwd must arrive already hashed, since nothing here hashes it.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 绑定邮箱账号，pwd 为 MD5 后的密码
 */
class SolveZaBindBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var account: String? = null
    var pwd: String? = null
}
