/*
 * Connects the app's customer-service screens to the AIHelp SDK through a singleton.
 * initCostumerServiceSdk reads an app key, domain, app id and debug flag from the manifest, then
 * initializes the SDK with the current app language. setUserInfo pushes the signed-in user, with
 * channel details packed into a JSON custom-data string; logoutCostumerService clears that user,
 * and the open methods show the support screen.
 */
package com.tortenor.mobile.overseas.service.manager

import android.content.Context

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils

import net.aihelp.config.UserConfig
import net.aihelp.init.AIHelpSupport

import org.json.JSONObject

class AiHelpSdkManager private constructor() {
    companion object {
        private var mInstance: AiHelpSdkManager? = null
        private fun getInstance(): AiHelpSdkManager {
            if (mInstance == null) {
                mInstance = AiHelpSdkManager()
            }
            return mInstance!!
        }

        @Synchronized
        fun get(): AiHelpSdkManager {
            return getInstance()
        }
    }

    //初始化国外sdk客服系统
    fun initCostumerServiceSdk(context: Context) {
        context.apply {
            val appKey = ManifestUtils.getString(context, "tortenor_costumer_service_appKey")
            val domain = ManifestUtils.getString(context, "tortenor_costumer_service_domain")
            val appId = ManifestUtils.getString(context, "tortenor_costumer_service_appId")

            // All three values must be non-empty; otherwise an error is logged and init returns
            // before AIHelpSupport.init is called.
            if (appKey.equals("") || domain.equals("") || appId.equals("")) {
                TortenorLogger.e("AiHelp客服系统初始化失败，参数缺失，请检查客服系统参数配置")
                return
            }
            val language = LanguageUtils.getLanguage()
            AIHelpSupport.init(this, appKey, domain, appId, language)
            // The callback is registered after init is called, and it only logs the success flag
            // and message.
            AIHelpSupport.setOnAIHelpInitializedCallback { success, message ->

                TortenorLogger.d("AiHelp客服系统初始结果：" + success + ", message:" + message)
            }
            // SDK logging follows the manifest debug flag each time init runs past the parameter
            // check.
            val debug = ManifestUtils.getBoolean(context, "tortenor_costumer_service_debug")
            AIHelpSupport.enableLogging(debug)
        }
    }

    /**
     * userTags defaults to an empty string, but callers may pass null explicitly. roleId serves
     * both as the display name and inside the custom data, which holds the keys role_id, channelId
     * and subchannelId.
     */
    fun setUserInfo(userId: String, roleId: String, channelId: String, subChannelId: String, userTags: String? = "") {
        val customData = JSONObject()
        customData.put("role_id", roleId)
        customData.put("channelId", channelId)
        customData.put("subchannelId", subChannelId)

        val userConfig = UserConfig.Builder()
            .setUserId(userId)// Fill in your own user id or UID
            .setUserName(roleId)  // Fill in the user’s nickname
            .setCustomData(customData.toString())// Custom data(String)
            .setUserTags(userTags)// User tag
            .build()
        AIHelpSupport.updateUserInfo(userConfig)
    }

    fun logoutCostumerService() {
        AIHelpSupport.resetUserInfo()
    }

    //跳转到客服系统
    fun openConsultService(context: Context?, title: String?) {
        // openConsultService and openRobot both call AIHelpSupport.show with this same value.
        val requestDomain = "E001"
        AIHelpSupport.show(requestDomain)
    }

    fun openRobot(context: Context?, title: String?) {
        val requestDomain = "E001"
        AIHelpSupport.show(requestDomain)
    }

    fun getLastLeaveReplyMessage() {
    }

    /**
     * Changes the SDK language after init; init itself takes the language from LanguageUtils.
     */
    fun setLanguage(language: String) {
        AIHelpSupport.updateSDKLanguage(language)
    }
}
