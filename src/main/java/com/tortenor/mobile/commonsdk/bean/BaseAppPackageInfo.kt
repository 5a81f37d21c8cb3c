/*
 * Reads the host app's package metadata once, in the constructor, and holds it for the rest of the
 * SDK. Version code and name come from the PackageManager, game id, game code and sub-channel from
 * BaseSdkLocalConfig, and the display name from the app_name string resource. Install time, update
 * time and signature come from the utility classes. After construction, only qqChannelId (through
 * setQQChannelId) and the protected fields, from subclasses, can change. The constructor throws
 * NameNotFoundException if the package lookup fails.
 */
package com.tortenor.mobile.commonsdk.bean

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.tortenor.mobile.commonbase.utils.AppSignUtils
import com.tortenor.mobile.commonbase.utils.PackageUtils
import com.tortenor.mobile.commonbase.utils.ResourceUtils
import com.tortenor.mobile.commonsdk.setting.BaseSdkLocalConfig

open class BaseAppPackageInfo @Throws(PackageManager.NameNotFoundException::class) constructor(context: Context) {
    /**
     * appId
     */

    protected var dataAppId: String? = null

    /**
     * qq channel id
     */
    private var qqChannelId = "0"

    /**
     * package name
     */
    private var appPackageName: String? = null

    /**
     * channel id
     */
    protected var channelId: String? = null
    /**
     * channel verstion
     */
    protected var channelVersion: String? = null

    /**
     * app version code
     */
    var appVersion: Int? = null
        private set

    /**
     * app version name
     */
    var appVersionName: String? = null
        private set

    /**
     * game id
     */
    private var gameId: Int? = null

    /**
     * game name
     */
    private var gameName: String? = null

    /**
     * game code
     */
    private var gameCode: String? = null

    /**
     * 子渠道ID，目前主要用于区分不同SDK版本API对不同渠道包有不同处理的场景使用
     */
    protected var subChannelId: String? = null

    /**
     * app first install time
     */
    private var appInstallTime: String? = null

    /**
     * app last update time
     */
    private var appUpdateTime: String? = null

    /**
     * app signature
     */
    private var appSignature: String? = null

    /**
     * sdk version code
     */
    private var sdkVersion: String? = null

    init {
        appPackageName = context.packageName
        // On API 28 and above, the long version code is narrowed with toInt(), which keeps only
        // the low 32 bits, so 4294967297L would become 1.
        appVersion = if (Build.VERSION.SDK_INT >= 28) {
            context.packageManager.getPackageInfo(appPackageName!!, 0).longVersionCode.toInt()
        } else {
            context.packageManager.getPackageInfo(appPackageName!!, 0).versionCode
        }
        appVersionName = context.packageManager.getPackageInfo(appPackageName!!, 0).versionName
        gameId = BaseSdkLocalConfig.get().gameId
        // The game name is read from the string resource named by RES_STRING, not from
        // BaseSdkLocalConfig like the other game fields.
        gameName = ResourceUtils.getString(context, RES_STRING)
        gameCode = BaseSdkLocalConfig.get().gameCode
        subChannelId = BaseSdkLocalConfig.get().subChannelId
        appInstallTime = PackageUtils.getAppInstallTime(context)
        appUpdateTime = PackageUtils.getAppUpdateTime(context)
        appSignature=AppSignUtils.getPackageSign(context)
        // The SDK version is a fixed literal here, not read from config or the package.
        sdkVersion = "3.6.38"
    }

    /**
     * This is the only way to change qqChannelId, which stays "0" until it is called.
     */
    fun setQQChannelId(qqChannelId: String) {
        this.qqChannelId = qqChannelId
    }

    companion object {
        const val RES_STRING = "app_name"
    }
}
