package com.tortenor.mobile.commonsdk.setting

/**
 * Some of these names are also stored keys. META_RUNTIME_ENV_TYPE_NOW, TORTENOR_AGREE_PROTOCOL and
 * TORTENOR_PROTOCOL_VERSION are keys in the BASE_SDK_LOCAL_CONFIG preferences file.
 * META_SUBCHANNELID, META_LOG and META_CRASH_SIGHT_ENABLE are also Walle extra-info keys. Renaming
 * a value orphans data already stored or packaged.
 */
class ManifestMetaName {
    companion object {
        const val META_SDKENV = "tortenor_sdkEnv"
        const val META_GAMEID = "tortenor_gameId"
        const val META_CHANNELID = "tortenor_channelId"
        const val META_SUBCHANNELID = "tortenor_subChannelId"
        const val META_LOG = "tortenor_log_enable"
        const val META_RUNTIME_ENV_TYPE = "tortenor_runtime_env"
        const val META_RUNTIME_ENV_TYPE_NOW = "tortenor_runtime_env_now"
        const val META_RUNTIME_ENV_TYPE_OLD = "tortenor_runtime_env_old"
        const val META_SCREEN_ORIENTATION = "tortenor_screenOrientation"
        const val META_GAMECODE = "tortenor_gameCode"
        const val TORTENOR_AGREE_PROTOCOL = "tortenor_agree_protocol"
        const val TORTENOR_PROTOCOL_VERSION = "tortenor_protocol_version"
        const val META_CRASH_SIGHT_ENABLE = "tortenor_crash_sight_enable"
        const val TORTENOR_STANDBY_HOST = "tortenor_standby_host"
        const val TORTENOR_SHARE = "tortenor_share"
        const val TORTENOR_OS_TYPE = "tortenor_osType"
        const val TORTENOR_EARPHONE = "tortenor_earphone"
    }
}
