/*
 * Exposes SDK identity settings as static getters that Java can call through JvmStatic. Every read
 * queries SdkLocalConfig or BaseSdkLocalConfig again, and nothing is cached. The !! assertions
 * throw NullPointerException when the context, game code, sub-channel id or runtime env is
 * missing, so these getters are only safe to use once that config is filled.
 */
package com.tortenor.mobile.overseas.frame.manager

import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig

class GameSdkConfig {

    companion object {

        @JvmStatic
        val channelId: String
            get() = SdkLocalConfig.get().getXfChannelId(ContextUtils.get().context!!)

        @JvmStatic
        val gameId: Int
            get() = BaseSdkLocalConfig.get().gameId

        @JvmStatic
        val gameCode: String
            get() = BaseSdkLocalConfig.get().gameCode!!

        @JvmStatic
        val subChannelId: String
            get() = BaseSdkLocalConfig.get().subChannelId!!

        @JvmStatic
        val runningEnv: Int
            get() = BaseSdkLocalConfig.get().runtimeEnv!!.type
    }
}
