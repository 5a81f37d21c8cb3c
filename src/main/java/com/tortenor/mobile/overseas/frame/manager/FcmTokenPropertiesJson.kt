/*
 * Wraps the FCM token under a single key; with a null token the object stays empty.
 */
package com.tortenor.mobile.overseas.frame.manager

import com.tortenor.mobile.overseas.datatrack.properties.PrivateProperties
import org.json.JSONObject

/**
 * FCM推送token公共属性
 */
class FcmTokenPropertiesJson(fcmToken: String?) : JSONObject() {
    init {
        put(PrivateProperties.FCM_TOKEN, fcmToken)
    }
}
