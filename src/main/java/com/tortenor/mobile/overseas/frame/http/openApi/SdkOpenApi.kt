package com.tortenor.mobile.overseas.frame.http.openApi

/**
 * One object serving SDK initialisation, lifecycle forwarding and account calls.
 */
interface SdkOpenApi : IActivityLifecycle, IAccount {

    /**
     * 初始化SDK
     */
    fun initXfSdk(outOnXfSdkListener: OnGameSdkListener)

    /**
     * 判断SDK是否初始化完成
     * @return true 已完成 ；false 未完成
     */
    fun isInit(): Boolean

}
