/*
 * Receives SDK outcomes as callbacks. Every callback takes the same pair, a numeric status code
 * and an optional message, and they cover login, logout, init, exit, payment and device or account
 * state changes.
 */
package com.tortenor.mobile.overseas.frame.http.openApi

interface OnGameSdkListener {

    fun onLogin(statusCode:Int,msg : String?)

    fun onLogout(statusCode:Int,msg : String?)

    fun onInit(statusCode:Int,msg : String?)

    fun onExit(statusCode:Int,msg : String?)

    fun onPay(statusCode:Int,msg : String?)

    fun onWindowsChange(statusCode:Int,msg : String?)

    fun onDataPropertiesChange(statusCode:Int,msg : String?)

    fun onEarphoneStatusChange(statusCode:Int,msg : String?)

    fun onBatteryInfoChange(statusCode:Int,msg : String?)

    fun onNetworkStatusChange(statusCode:Int,msg : String?)

    fun onScreenShot(statusCode:Int,msg : String?)

    fun onAuthRealName(statusCode:Int,msg : String?)

    fun onVisitorUpgrade(statusCode:Int,msg : String?)

}
