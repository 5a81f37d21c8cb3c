/*
 * Global mutable flag holding an EmulatorStatus value; it starts as NO.
 */
package com.tortenor.mobile.overseas.frame.constStatic

/**
 * 设备状态，由反作弊sdk的回调更新
 */
object DeviceStats {
    @JvmField
    var IS_EMULATOR = EmulatorStatus.NO
}
