package com.tortenor.mobile.overseas.ui.http.request

/**
 * 忘记密码后重设，pwd 为 MD5 后的新密码
 */
class SolveZaForgetPwdBean : BaseApiRequestBean() {
    var account: String? = null
    var pwd: String? = null
}
