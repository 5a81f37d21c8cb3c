/*
 * Login payload whose userId and identity start null while reactivate starts false.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 游客登录，本地有游客账号时带上 userId 和 identity
 */
class VisitorLoginBean : BaseApiRequestBean() {
    var userId: Long? = null
    var identity: String? = null
    var reactivate: Boolean? = false
}
