/*
 * Carries user id, token and an extArgs string, each nullable and null by default.
 */
package com.tortenor.mobile.overseas.frame.http.request

/**
 * 渠道登录校验 请求参数
 */
class LoginVerifyRequestBean : ApiRequestBean() {
    var userId: String? = null
    var token: String? = null
    var extArgs: String? = null
}
