package com.tortenor.mobile.overseas.ui.listener

/**
 * 开始验证码和结束验证码
 */
interface CaptchaListener {
    /**
     * 开始验证码
     */
    fun startCaptcha()
    /**
     * 结束验证码
     */
    fun endCaptcha()
}
