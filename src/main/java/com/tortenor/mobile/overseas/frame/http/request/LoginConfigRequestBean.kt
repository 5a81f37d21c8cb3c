/*
 * Carries user id, token, role id and game environment as nullable strings, each null until
 * assigned.
 */
package com.tortenor.mobile.overseas.frame.http.request

/**
 * 进入游戏时获取登录配置 请求参数
 */
class LoginConfigRequestBean : ApiRequestBean() {
    var userId: String? = null
    var token: String? = null
    var roleId: String? = null
    var gameEnv: String? = null
}
