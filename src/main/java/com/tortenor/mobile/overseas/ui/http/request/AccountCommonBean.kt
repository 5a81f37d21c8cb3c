/*
 * Open request base adding nullable user id, token and account type, each null until set.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 第三方账号绑定/解绑/验证的公共字段，Facebook、Google、Twitter 的请求bean继承它
 */
open class AccountCommonBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var accountType: Int? = null
}
