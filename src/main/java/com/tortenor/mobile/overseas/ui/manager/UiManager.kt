/*
 * Declares the SDK's user-facing account and dialog actions: a setup call that receives the
 * account listener, calls that open login, logout, binding, user center, exit, agreement,
 * real-name, visitor and minor-restriction screens, a minor timeout dialog that takes its duration
 * as a string, and an adult check that may return null.
 */
package com.tortenor.mobile.overseas.ui.manager

import com.tortenor.mobile.overseas.ui.listener.OnAccountListener

/**
 * No member has a default body, so an implementer must supply all fifteen functions.
 */
interface UiManager {
    /**
     * 初始化SDK
     */
    fun initSdk(accountListener: OnAccountListener)

    /**
     * 调起登录界面
     */
    fun login()

    /**
     * 注销
     */
    fun logout()

    /**
     * 打开账号绑定页面
     */
    fun openAccountBind()

    /**
     * 显示用户中心弹窗
     */
    fun showUserCenter()

    /**
     * 退出游戏弹窗
     */
    fun exit()

    /**
     * 显示隐私政策和服务协议弹窗
     */
    fun showAgreement()

    /**
     * 显示实名制弹窗
     */
    fun showUserRealNameDialog()

    /**
     * 显示游客升级弹窗
     */
    fun showVisitorUpgradeDialog()


    /**
     * 显示未成年登录提示弹窗
     */
    fun showMinorLoginTipDialog()

    /**
     * 显示未成年限制登录弹窗
     */
    fun showMinorLimitLoginTimeDialog()

    /**
     * 显示未成年游戏超时提示弹窗
     *
     * @param timeOutHour 超时时长，小时为单位
     */
    fun showMinorPlayTimeOutDialog(timeOutHour: String)

    /**
     * 显示游客游戏超时弹窗
     */
    fun showVisitorPlayTimeOutDialog()

    /**
     * 是否为成年用户
     */
    fun isAdult(): Boolean?

    /**
     * PC扫描二维码登录弹窗
     */
    fun pcLoginForQrcode()
}
