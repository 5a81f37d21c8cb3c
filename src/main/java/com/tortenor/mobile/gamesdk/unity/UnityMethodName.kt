/*
 * Holds the string names of native callbacks as compile-time constants in a companion object, so
 * callers use them without an instance; every value starts with "native".
 */
package com.tortenor.mobile.gamesdk.unity

class UnityMethodName {
    companion object {
        const val INIT_CALLBACK: String = "nativeInitCallBack"
        const val PAY_CALLBACK: String = "nativePayCallBack"
        const val Exit_CALLBACK: String = "nativeExitCallBack"
        const val SocialShare_CALLBACK: String = "nativeSocialShareCallBack"
        /**
         * This value ends in "Callback" with a lowercase b, while every other value here ends in
         * "CallBack".
         */
        const val QueryProductDetails_CALLBACK: String = "nativeQueryProductDetailsCallback"
        const val ScreenShot_CALLBACK: String = "nativeScreenShotCallBack"
        const val BATTERY_INFO_CALLBACK: String = "nativeBatteryInfoCallBack"
        const val NETWORK_STATUS_CALLBACK: String = "nativeNetworkStatusCallBack"
        const val EarphoneStatusChange_CALLBACK: String = "nativeEarphoneStatusChangeCallBack"
        const val DataPropertiesChange_CALLBACK: String = "nativeDataPropertiesChangeCallBack"
        const val LOGOUT_CALLBACK: String = "nativeLogoutCallBack"
        const val WindowsChange_CALLBACK: String = "nativeWindowsChangeCallBack"
        const val LOGIN_CALLBACK: String = "nativeLoginCallBack"
        const val VisitorUpGrade_CALLBACK: String = "nativeVisitorUpGradeCallBack"
        const val RealName_CALLBACK: String = "nativeRealNameCallBack"
    }
}
