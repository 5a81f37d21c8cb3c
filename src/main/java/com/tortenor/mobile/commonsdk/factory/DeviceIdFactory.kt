/*
 * Picks a DeviceIdCreater by OS level: HighAndroidVersion on API 30 (R) and above, otherwise
 * MiddleAndroidVersion.
 */
package com.tortenor.mobile.commonsdk.factory

import android.os.Build

open class DeviceIdFactory {
    companion object{
        fun getDeviceIdCreate(): DeviceIdCreater {
             return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                 HighAndroidVersion()
             }else {
                 MiddleAndroidVersion()
             }
        }
    }
}
