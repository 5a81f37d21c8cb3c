/*
 * Base for every request bean. Each instance takes device info from the local SDK config and
 * builds package info when it is created.
 */
package com.tortenor.mobile.overseas.ui.http.request

import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.commonsdk.bean.BaseDeviceInfo
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig

/**
 * Http请求基类
 */
open class BaseApiRequestBean {
   var deviceInfo: BaseDeviceInfo? = BaseSdkLocalConfig.get().deviceInfo
   var appPackageInfo: AppPackageInfo? = null

    init {

        val context= ContextUtils.get().context

        // With no context, package info stays null. Otherwise, a missing channel id or channel
        // version throws out of every subclass constructor.
        appPackageInfo = if (context==null) null else AppPackageInfo(context)

    }



}
