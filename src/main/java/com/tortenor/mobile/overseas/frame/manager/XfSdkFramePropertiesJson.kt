/*
 * Gathers device, package, game and channel values into one JSON object when it is built.
 * deviceInfo and appPackageInfo are turned into JSON text by JsonBox and parsed back, so their
 * fields are read by JSON name. The remaining values come directly from BaseSdkLocalConfig, the
 * Context and SdkLocalConfig.
 */
package com.tortenor.mobile.overseas.frame.manager

import android.content.Context
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.datatrack.properties.PrivateProperties
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig
import org.json.JSONObject

/**
 * sdk的公共属性(设备与安装包信息)，初始化时设置到数数
 */
class XfSdkFramePropertiesJson(context: Context) : JSONObject() {
    init {
        // Round-tripping through JSON text lets fields be looked up by name. opt returns null for
        // a name that is absent, and put with null then leaves that key out.
        val device = JSONObject(JsonBox.get().toJsonString(BaseSdkLocalConfig.get().deviceInfo))
        val app = JSONObject(JsonBox.get().toJsonString(BaseSdkLocalConfig.get().appPackageInfo))
        // Each device key below follows the same rule: a field missing from deviceInfo adds no
        // key.
        put(PrivateProperties.OS_TYPE, device.opt("osType"))
        put(PrivateProperties.GAME_ID, BaseSdkLocalConfig.get().gameId)
        put(PrivateProperties.GAME_NAME, app.opt("gameName"))
        put(PrivateProperties.GAME_CODE, BaseSdkLocalConfig.get().gameCode)
        put(PrivateProperties.APP_PACKAGENAME, context.packageName)
        put(PrivateProperties.APP_SDK_VERSION, app.opt("sdkVersion"))
        // Besides the package name, the channel version is the only value here that needs the
        // Context.
        put(PrivateProperties.APP_CHANNEL_VERSION, SdkLocalConfig.get().getXfChannelVersion(context))
        put(PrivateProperties.APP_CHANNELID, BaseSdkLocalConfig.get().channelId)
        put(PrivateProperties.APP_SUBCHANNELID, BaseSdkLocalConfig.get().subChannelId)
        put(PrivateProperties.CNADID, device.opt("cnadid"))
        put(PrivateProperties.OAID, device.opt("oaId"))
        put(PrivateProperties.IMSI, device.opt("imsi"))
        put(PrivateProperties.IMEI, device.opt("imei"))
        put(PrivateProperties.UUID, device.opt("uuid"))
        put(PrivateProperties.ANDROIDID, device.opt("androidId"))
    }
}
