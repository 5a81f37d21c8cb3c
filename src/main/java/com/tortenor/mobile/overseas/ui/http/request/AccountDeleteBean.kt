/*
 * Request payload carrying user id, login token and verification uuid; all start null.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 账号注销，uuid 为二步验证通过后服务端返回的凭证
 */
class AccountDeleteBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var uuid: String? = null
}
