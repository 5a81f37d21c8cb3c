/*
 * Declares the account contract: user id, type, token and real-name status, login state, and SDK
 * login, logout and user-center actions.
 */
package com.tortenor.mobile.overseas.frame.http.openApi

interface IAccount {

    /**
     * 当前用户id。
     * */
    val currentUserId: String

    val userType: Int

    val userToken: String

    val userRealNameStatus: Boolean

    /**
     * `true` 已登陆。`false` 未登陆。
     * */
    fun isLogined(): Boolean

    /**
     * 这里主要是实现SDK登录
     */
    fun sdkLogin()

    /**
     * 登出
     */
    fun sdkLogout()

    /**
     * 打开用户中心
     */
    fun showUserCenter()

}
