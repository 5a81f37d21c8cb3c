/*
 * Callback that receives the charging state and the battery percentage whenever either changes.
 */
package com.tortenor.mobile.commonbase.utils

interface BatteryInfoListener {
    fun onInfoChange(isCharging: Boolean, batteryPower: Int)
}
