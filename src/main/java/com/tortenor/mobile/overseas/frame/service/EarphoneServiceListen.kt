/*
 * Callback that EarphoneService invokes each time it handles a start command.
 */
package com.tortenor.mobile.overseas.frame.service

/**
 * 用于监听[EarphoneService]是否启动
 */
interface EarphoneServiceListen {
    fun earphoneServiceStart()
}
