/*
 * Exposes the customer-service operations through a singleton that forwards each call unchanged to
 * AiHelpSdkManager, so callers depend on this class instead of on the AIHelp wrapper.
 */
package com.tortenor.mobile.overseas.service.manager

import android.content.Context

open class OverseasServiceManager private constructor() {
    companion object {
        private var mInstance: OverseasServiceManager? = null
        private fun getInstance(): OverseasServiceManager {
            if (mInstance == null) {
                mInstance = OverseasServiceManager()
            }
            return mInstance!!
        }

        @Synchronized
        fun get(): OverseasServiceManager {
            return getInstance()
        }
    }

    //初始化国外sdk客服系统
    fun initCostumerServiceSdk(context: Context) {
        AiHelpSdkManager.get().initCostumerServiceSdk(context)
    }

    /**
     * This overload passes null tags explicitly, which replaces AiHelpSdkManager's empty-string
     * default.
     */
    fun setUserInfo(userId: String, roleId: String, channelId: String, subChannelId: String) {
        AiHelpSdkManager.get().setUserInfo(userId, roleId, channelId, subChannelId, null)
    }

    fun setUserInfo(
        userId: String,
        roleId: String,
        channelId: String,
        subChannelId: String,
        userTags: String?
    ) {
        AiHelpSdkManager.get().setUserInfo(userId, roleId, channelId, subChannelId, userTags)
    }

    fun logoutCostumerService() {
        AiHelpSdkManager.get().logoutCostumerService()
    }

    //跳转到客服系统
    fun openConsultService(context: Context?, title: String?) {
        AiHelpSdkManager.get().openConsultService(context, title)
    }

    /**
     * Requires a non-null Context, unlike openConsultService, although the target method accepts
     * null.
     */
    fun openRobot(context: Context, title: String?) {
        AiHelpSdkManager.get().openRobot(context, title)
    }

    fun getLastLeaveReplyMessage() {
        AiHelpSdkManager.get().getLastLeaveReplyMessage()
    }

    fun setLanguage(language: String) {
        AiHelpSdkManager.get().setLanguage(language)
    }
}
