/*
 * Declares the contract a game uses to drive the SDK. It covers forwarding Activity and
 * Application lifecycle events, initializing, logging in and out, reporting role stages, paying,
 * sharing, reading device and account state, and opening SDK screens and dialogs. Products follow
 * two steps: queryProductList takes a query entity and returns nothing, and getProductList later
 * returns a nullable list. Share results go to the ShareListener passed to doShare, which may be
 * null.
 */
package com.tortenor.mobile.overseas.frame.manager

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.tortenor.mobile.overseas.frame.constStatic.SharePlatform
import com.tortenor.mobile.overseas.frame.entity.GamePayInfo
import com.tortenor.mobile.overseas.frame.entity.GameRoleInfo
import com.tortenor.mobile.overseas.frame.entity.GameSdkUserInfo
import com.tortenor.mobile.overseas.frame.entity.Product
import com.tortenor.mobile.overseas.frame.entity.QueryProductDetailEntity
import com.tortenor.mobile.overseas.frame.entity.ShareMedia
import com.tortenor.mobile.overseas.frame.http.openApi.OnGameSdkListener
import com.tortenor.mobile.overseas.frame.listener.ShareListener

/**
 * Every member is abstract and has no default body, so an implementation must supply all of them.
 */
interface GameSdkManager {

    //    查询商品信息
    fun queryProductList(queryProductDetailEntity: QueryProductDetailEntity)

    //    获取商品信息列表
    fun getProductList(): List<Product>?

    //region 设置回调监听
    /*
    * 游戏可在任意时间设置监听
    * */
    fun setSdkListener(onXfSdkListener: OnGameSdkListener?)

    //endregion
    //region SDK 流程

    //region App 生命周期

    // 通知SDK发生了各种生命周期事件，需要按照游戏的生命周期函数调用相应的方法
    fun onCreate(activity: Activity, savedInstanceState: Bundle?)

    /**
     * Unlike the neighbouring lifecycle hooks, this one takes no Activity, only an Intent that may
     * be null.
     */
    fun onNewIntent(intent: Intent?)

    /**
     * onStart through onRestart each take a non-null Activity, matching the game's own Activity
     * callbacks.
     */
    fun onStart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onDestroy(activity: Activity)

    fun onRestart(activity: Activity)

    /**
     * Passes the new multi-window state together with a Configuration that may be null.
     */
    fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?)

    /**
     * Forwards the request code, result code and a possibly null result Intent unchanged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    //endregion

    fun applicationOnCreate(application: Application)

    /**
     *
     * 初始化SDK
     */
    fun initSdk()


    /**
     * initSdk returns nothing, so this is how a caller checks whether initialization has
     * completed.
     */
    fun isSdkInit(): Boolean


    /**
     *
     * 创建角色，上报角色信息
     */
    fun createRole(roleInfo: GameRoleInfo)

    /**
     * enterGame, updateRole, upgradRole and logoutRole take the same GameRoleInfo as createRole,
     * with one call per role stage.
     */
    fun enterGame(roleInfo: GameRoleInfo)

    fun updateRole(roleInfo: GameRoleInfo)

    fun upgradRole(roleInfo: GameRoleInfo)

    fun logoutRole(roleInfo: GameRoleInfo)


    //region SDK 系统功能

    /**
     *
     * 打开绑定页面
     */
    fun openAccountBind()

    /**
     *
     * 游戏开关控制 start
     */

    /**
     * 判断用户协议按钮显示与否
     */
    fun isShowAgreementButton(): Boolean

    /**
     * 显示协议界面
     */
    fun showAgreement()

    /**
     * 删除设备账号 按钮显示与否
     */
    fun isShowUnregisterButton(): Boolean

    /**
     * 删除设备账号
     */
    fun unregisterSdk()

    /**
     * 聊天室或官方社群跳转
     */
    fun openSoJump(paramsJson: String?)

    /**
     * 判断是否显示用户中心按钮
     */
    fun isShowUserCenterButton(): Boolean


    //判断是否可以显示 客服按钮
    fun isShowCostumerServiceButton(): Boolean

    /** 判断是否可以显示 分享按钮 */

    fun isShowShareButton(): Boolean

    /**
     * Pairs with pcLoginForQrcode below, in the same way as the other isShow switches above.
     */
    fun isShowPcLoginButton(): Boolean


    /**
     * 游戏开关控制 end
     */


    // PC 端扫码登录
    fun pcLoginForQrcode()


    /**
     *
     * 退出 SDK
     */
    fun exitSdk()


    //region 设备信息

    fun getUserType():Int


    /**
     * The return is nullable, like the Boolean values from isAdult and getUserRealNameStatus, so
     * callers must handle null.
     */
    fun getUserInfo(): GameSdkUserInfo?

    fun isAdult(): Boolean?

    fun openCostumerService(title: String?)

    /**
     * 保存图片到相册
     */
    fun saveImage(imagePath: String)

    /*
        获取设备信息
     */
     fun getDeviceInfo(): String


    /*
        获取游戏配置
    */

     fun getGameSdkConfig(): String

    /*
        获取 proxy 配置
    */
     fun getProxyConfig(): String

    /*
        获取登录 token
     */
     fun getGameSdkToken(): String

    /*
        模拟器 判断
     */
     fun isEmulator(): Int

    /*
        获取系统音量数值
    */
     fun getSystemMediaVolume(): Int


    /*
        设置系统音量大小
     */
     fun setSystemMediaVolume(volume: Int)

    /*
        设置游戏语言
     */
     fun setLanguage(language: String)

    /*
        获取 session id
     */
     fun getSessionId():String?

    /*
        检查游戏手柄是否连接
        true  连接
        false     未连接
     */
     fun isGamePad():Boolean

    /*
        检测耳机是否连接
        true  连接
        false     未连接
     */
     fun isEarphoneContact():Boolean

    /*
        关闭游戏
     */
     fun stopService()

    /*
        重启游戏
     */
     fun restartGame()

    /*
        应用更新
    */
     fun updateGame(appUrl: String?)

    /**
     *
     * 应用审核打点
     *       @param [paramsMap] 打点所需要的参数信息
     */
     fun appReview(paramsMap: Map<String, Any?>?)


    /**
     * 判断通知权限是否开启
     */
    fun isNotificationEnabled(): Boolean


    /**
     * 权限请求结果回调
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray)


    /**
     * Takes no arguments and returns nothing, so the result has to be checked afterwards with
     * isNotificationEnabled.
     */
    fun openNotificationSettings()

    //endregion

    //endregion


    //region SDK 登录、登录状态
    /**
     *
     * 登录SDK
     */
    fun loginSdk()


    /**
     *
     * 登出SDK
     */
    fun logoutSdk()


    /**
     * 是否是登录状态
     */
    fun isLogin(): Boolean
    //endregion



    //region SDK 支付
    /**
     *
     * 进行支付
     */
    fun doPay(gamePayInfo: GamePayInfo)
    //endregion



    /**
     * 获取用户实名状态
     */

    fun getUserRealNameStatus(): Boolean?



    //region SDK 分享
    /**
     *
     * 调用三方平台的分享，结果回调：[ShareListener]
     */
    fun doShare(platform: SharePlatform, shareMedia:ShareMedia, shareListener: ShareListener?)

    /**
     *
     * 设置分享有效
     */

    fun setShareEnabled(enabled: Boolean)


    /**
     *
     * 根据id查询某个平台是否可以分享
     */

    fun isPlatformClientValid(sharePlatformId: Int): Boolean


    /**
     * Its name matches GameSdkInitInfo.isUnsupportChangeVolume, which defaults to false, and it
     * relates to setSystemMediaVolume.
     */
    fun isUnsupportChangeVolume(): Boolean


    /**
     * Its name matches GameSdkInitInfo.isShowStopServiceBaffle, which defaults to false.
     */
    fun isShowStopServiceBaffle(): Boolean


    /**
     * Its name matches GameSdkInitInfo.isIgnoreFileMissing, where true means the missing-file
     * check is skipped.
     */
    fun isIgnoreFileMissing(): Boolean

    fun isAccelerating(): Boolean


    /**
     *  未成年登录提示弹窗
     */
    fun showMinorLoginTipDialog()


    /**
     * 游客升级提醒
     */
    fun showVisitorUpgradeDialog()


    /**
     * 游客游戏时长超时提醒
     */
    fun showVisitorPlayTimeOutDialog()


    /**
     * 未成年限制登录
     */
    fun showMinorLimitLoginTimeDialog()


    /**
     * 未成年用户游戏时间提醒
     */
    fun showMinorPlayTimeOutDialog(timeOutHour:String)


    /**
     *  显示实名认证弹窗
     */
    fun showUserRealNameDialog()


    /**
     * 打开用户中心界面
     */
    fun showUserCenter()
    //endregion
}
