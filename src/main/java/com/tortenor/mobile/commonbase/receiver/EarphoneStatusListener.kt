/*
 * Each method receives the new connection state of its headset kind.
 */
package com.tortenor.mobile.commonbase.receiver

/**
 * 有线/蓝牙耳机连接状态回调
 */
interface EarphoneStatusListener {
    fun wiredHeadsetStatusChange(isConnected: Boolean)

    fun blueHeadsetStatusChange(isConnected: Boolean)
}
