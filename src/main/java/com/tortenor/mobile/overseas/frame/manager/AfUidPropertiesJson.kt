/*
 * Wraps the AppsFlyer id in a one-key JSON object; a null id leaves it empty.
 */
package com.tortenor.mobile.overseas.frame.manager

import com.tortenor.mobile.overseas.datatrack.properties.PrivateProperties
import org.json.JSONObject

/**
 * AppsFlyer id公共属性
 */
class AfUidPropertiesJson(appsFlyerUID: String?) : JSONObject() {
    init {
        put(PrivateProperties.APPSFLYER_ID, appsFlyerUID)
    }
}
