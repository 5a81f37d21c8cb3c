/*
 * Same fields as SolveZaBindBean; the caller supplies pwd already hashed, as nothing here hashes
 * it.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 修改邮箱账号密码，pwd 为 MD5 后的新密码
 */
class SolveZaChangePwdBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var account: String? = null
    var pwd: String? = null
}
