/*
 * Base for request payloads. Each instance reads device info and app package info from the local
 * config singletons when it is constructed.
 */
package com.tortenor.mobile.overseas.frame.http.request

import com.tortenor.mobile.overseas.commonsdk.bean.BaseDeviceInfo
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig

open class ApiRequestBean  {

    private var deviceInfo: BaseDeviceInfo? = BaseSdkLocalConfig.get().deviceInfo

    private var appPackageInfo: AppPackageInfo? = SdkLocalConfig.get().appPackageInfo

}
