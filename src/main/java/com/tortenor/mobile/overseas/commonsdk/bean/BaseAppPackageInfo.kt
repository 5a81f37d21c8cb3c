/*
 * Gathers the host app's package details and SDK settings once, in the constructor, from
 * PackageManager, BaseSdkLocalConfig, string resources and utility helpers. After that the values
 * are fixed. Most fields are private, a few have public getters with private setters, and the
 * channel fields are protected for subclasses. channelVersion and dataAppId are never set here and
 * stay null unless a subclass fills them.
 */
package com.tortenor.mobile.overseas.commonsdk.bean

import android.content.Context
import android.os.Build
import com.tortenor.mobile.commonbase.utils.AppSignUtils
import com.tortenor.mobile.commonbase.utils.PackageUtils
import com.tortenor.mobile.commonbase.utils.ResourceUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig

open class BaseAppPackageInfo (context: Context) {
    companion object {
        /**
         * Resource name looked up through ResourceUtils to fill gameName.
         */
        const val RES_STRING = "app_name"
    }

    private val appPackageName: String = context.packageName
    var appVersion: Int? = null
        private set
    var appVersionName: String? = null
        private set
    private var gameId: Int? = null
    var gameName: String? = null
        private set
    private var gameCode: String? = null
    protected var channelId: String? = null
    protected var channelVersion: String? = null
    protected var subChannelId: String? = null
    protected var dataAppId: String? = null
    private var appInstallTime: String? = null
    private var appUpdateTime: String? = null
    private var appSignature: String? = null
    /**
     * Set to a fixed literal in init, not read from the package.
     */
    var sdkVersion: String? = null
        private set

    init {
        val pm = context.packageManager
        // 当前应用的版本号
        appVersion = if (Build.VERSION.SDK_INT >= 28) {
            // longVersionCode exists from API 28 on, and toInt() keeps only its low 32 bits, which
            // hold the plain versionCode.
            pm.getPackageInfo(appPackageName, 0).longVersionCode.toInt()
        } else {
            // Before API 28 only the deprecated int versionCode is available.
            pm.getPackageInfo(appPackageName, 0).versionCode
        }
        // 当前应用的版本名称
        appVersionName = pm.getPackageInfo(appPackageName, 0).versionName
        // 游戏标识
        gameId = BaseSdkLocalConfig.get().gameId
        // 游戏名称
        gameName = ResourceUtils.getString(context, RES_STRING)
        // 游戏code
        gameCode = BaseSdkLocalConfig.get().gameCode
        // 渠道标识,平台标识
        channelId = BaseSdkLocalConfig.get().channelId
        // 子渠道
        subChannelId = BaseSdkLocalConfig.get().subChannelId
        // 应用首次安装时间
        appInstallTime = PackageUtils.getAppInstallTime(context)
        // 应用最后一次更新时间
        appUpdateTime = PackageUtils.getAppUpdateTime(context)
        // 应用签名
        appSignature = AppSignUtils.getPackageSign(context)
        // SDK版本
        sdkVersion = "1.7.8"
    }
}
