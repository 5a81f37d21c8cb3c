/*
 * One callback per switch, carrying only the host's key.
 */
package com.tortenor.mobile.http

/**
 * 某个通用域名连续失败后，通知注册方切换域名
 */
interface SwitchHostListener {
    fun switchHost(hostKey: String)
}
