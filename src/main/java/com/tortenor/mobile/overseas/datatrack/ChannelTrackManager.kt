/*
 * Both the event name and the parameter map may be null.
 */
package com.tortenor.mobile.overseas.datatrack

/**
 * 渠道sdk的埋点上报，由渠道实现
 */
interface ChannelTrackManager {
    fun trackChannelEvent(eventName: String?, paramsMap: Map<String, Any?>?)
}
