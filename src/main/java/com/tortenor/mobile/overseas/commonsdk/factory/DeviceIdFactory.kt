/*
 * Chooses the identifier creator by running OS level: API R (Android 11) and above gets
 * HighAndroidVersion, anything lower gets MiddleAndroidVersion.
 */
package com.tortenor.mobile.overseas.commonsdk.factory

import android.os.Build

open class DeviceIdFactory {
    companion object {
        fun getDeviceIdCreate(): DeviceIdCreater {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                HighAndroidVersion()
            } else {
                MiddleAndroidVersion()
            }
        }
    }
}
