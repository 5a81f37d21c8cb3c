/*
 * Implementations receive channel, device, user and role ids, then plain and pay events. Pay
 * parameters do not allow null values.
 */
package com.tortenor.mobile.overseas.datatrack.platform

/**
 * 媒体(AppsFlyer、Facebook、Firebase)上报的统一接口
 */
interface MediaEvent {
    fun setBaseParams(channelId: String?, deviceId: String?)

    fun setUserId(userId: String?)

    fun setRoleId(roleId: String?)

    fun trackMediaEvent(eventName: String?, paramsMap: Map<String, Any?>?)

    fun trackMediaPayEvent(eventName: String?, paramsMap: Map<String, Any>?)
}
