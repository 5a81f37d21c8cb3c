/*
 * Sends the SDK's server requests. Each method gets a URL from HostManager, serializes the request
 * bean to JSON with OkhttpUtil and posts it, passing the caller's callback on for the response.
 * Login, token, user, barrier and config paths use the account host, which appends the gameId
 * query. Order, order-status and FCM-token paths use the pay host. The methods return nothing and
 * keep no per-request state.
 */
package com.tortenor.mobile.overseas.frame.http.manager

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.http.OkhttpUtil
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.http.callback.BaseCallback
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.frame.http.host.HostManager
import com.tortenor.mobile.overseas.frame.http.request.ApiRequestBean
import com.tortenor.mobile.overseas.frame.http.request.FcmTokenInfo
import com.tortenor.mobile.overseas.frame.http.request.GamePayRequestBean
import com.tortenor.mobile.overseas.frame.http.request.GamePayStatusInfo
import com.tortenor.mobile.overseas.frame.http.request.GameRoleRequestBean
import com.tortenor.mobile.overseas.frame.http.request.LoginConfigRequestBean
import com.tortenor.mobile.overseas.frame.http.request.LoginVerifyRequestBean
import com.tortenor.mobile.overseas.frame.http.request.SdkUserRiskInfo
import com.tortenor.mobile.overseas.frame.http.request.TokenRefreshRequestBean
import com.tortenor.mobile.overseas.frame.http.response.GameSdkOrderInfo

/**
 * description：服务器接口请求
 */
class ApiRequestManager {
    /**
     * 初始化请求
     * @param bean 初始化请求时的上传参数
     * @param callback SDK初始化请求的回调接口
     */
    fun requestInitFrameSdk(bean: ApiRequestBean, callback: BaseCallback) {
        // When serialization returns null, this method sends nothing and never touches the
        // callback. The other methods use !! instead, so a null JSON throws NullPointerException
        // there.
        val initSdkUrl = HostManager.get().getAccountUrl("/sdk/init")
        val initSdkJson = OkhttpUtil.getInstance().toJson(bean)
        if (initSdkJson != null) {
            OkhttpUtil.getInstance()
                .sendOkHttpPostRequest(initSdkUrl, initSdkJson, callback)
        }
    }

    /**
     * 服务器登录
     * @param bean 登录加密参数
     * @param callback 回调接口
     */
    fun requestAuthChannelToken(
        bean: LoginVerifyRequestBean,
        callback: BaseCallback
    ) {
        // URL has the form accountHost + "/login/verify?gameId=" + gameId.
        val accountUrl = HostManager.get().getAccountUrl("/login/verify")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, requestJson!!, callback)
    }

    /**
     * 刷新游戏Token
     * @param bean 登录加密参数
     * @param callback 回调接口
     */
    fun requestTokenRefresh(bean: TokenRefreshRequestBean, callback: BaseCallback) {
        // Posted to the account host, so the URL carries the gameId query.
        val refreshTokenUrl = HostManager.get().getAccountUrl("/token/refresh")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        OkhttpUtil.getInstance().sendOkHttpPostRequest(refreshTokenUrl, requestJson!!, callback)
    }

    /**
     * 上传角色信息
     * @param bean 角色信息参数
     * @param callback [BaseCallback]
     */
    fun uploadGameRoleInfoToServer(
        bean: GameRoleRequestBean,
        callback: BaseCallback
    ) {
        // Role info goes under the user path on the account host.
        val gameRoleInfoUrl = HostManager.get().getAccountUrl("/user/userinfo/role/upload")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        OkhttpUtil.getInstance().sendOkHttpPostRequest(gameRoleInfoUrl, requestJson!!, callback)
    }

    /**
     * 上传风控信息
     * @param bean
     * @param callback
     */
    fun uploadChannelRiskInfo(
        bean: SdkUserRiskInfo,
        callback: BaseCallback
    ) {
        // Risk info is posted to the account host, unlike order calls.
        val uploadUserRiskInfoUrl = HostManager.get().getAccountUrl("/user/userinfo/upload")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        OkhttpUtil.getInstance().sendOkHttpPostRequest(uploadUserRiskInfoUrl, requestJson!!, callback)
    }

    /**
     * 货币商品下单
     * @param bean 请求实体
     * @param callback 回调接口
     */
    fun requestDoPay(
        bean: GamePayRequestBean,
        callback: ApiResultSilentCallback<GameSdkOrderInfo>
    ) {
        // Logs the full URL and JSON body at debug level before sending. The typed order callback
        // is passed through unchanged.
        val payUrl = HostManager.get().getPayUrl("/trade/order")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        TortenorLogger.d("融合下单的url：$payUrl")
        TortenorLogger.d("融合下单的json：$requestJson")
        OkhttpUtil.getInstance().sendOkHttpPostRequest(payUrl, requestJson!!, callback)
    }

    /**
     * 上报订单状态
     * @param bean 请求实体
     * @param callback 回调接口
     */
    fun uploadPayStatus(bean: GamePayStatusInfo, callback: BaseCallback) {
        // Pay host with no gameId query appended.
        val payUrl = HostManager.get().getPayUrl("/trade/update/status")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        TortenorLogger.d("融合下单的订单状态上报url：$payUrl")
        TortenorLogger.d("融合下单的订单状态：$requestJson")
        OkhttpUtil.getInstance().sendOkHttpPostRequest(payUrl, requestJson!!, callback)
    }

    /**
     * Uses the same ApiRequestBean type as the init request, posted to "/login/barrier" on the
     * account host.
     */
    fun requestStopServiceInfo(
        bean: ApiRequestBean,
        callback: BaseCallback
    ) {
        val stopServiceUrl = HostManager.get().getAccountUrl("/login/barrier")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        OkhttpUtil.getInstance().sendOkHttpPostRequest(stopServiceUrl, requestJson!!, callback)
    }

    /**
     * 上传fcm token
     * @param bean fcm token 信息
     * @param callback 回调接口
     */
    fun uploadFcmToken(
        bean: FcmTokenInfo,
        callback: BaseCallback
    ) {
        // Uses the pay host rather than the account host, so it follows the pay host when
        // HostManager switches to standby.
        val uploadFcmTokenUrl = HostManager.get().getPayUrl("/firebase/uploadFcmToken")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        OkhttpUtil.getInstance().sendOkHttpPostRequest(uploadFcmTokenUrl, requestJson!!, callback)
    }

    /**
     * 请求登录参数
     * @param bean 参数
     * @param callback 回调
     */
    fun requestLoginConfig(
        bean: LoginConfigRequestBean,
        callback: BaseCallback
    ) {
        // Login config is posted to the account host with the gameId query.
        val requestConfigUrl = HostManager.get().getAccountUrl("/login/config")
        val requestJson = OkhttpUtil.getInstance().toJson(bean)
        OkhttpUtil.getInstance().sendOkHttpPostRequest(requestConfigUrl, requestJson!!, callback)
    }

    companion object {
        private var instance: ApiRequestManager? = null
            get() {
                if (field == null) {
                    field = ApiRequestManager()
                }
                return field
            }

        private const val DEFAULT_MINS = 10L


        @Synchronized
        fun get(): ApiRequestManager {
            return instance!!
        }
    }

    /**
     * Runs once, when get() first creates the singleton, and copies LanguageUtils.getLanguage() into
     * OkhttpUtil at that moment.
     */
    init {
        OkhttpUtil.language = LanguageUtils.getLanguage()
    }
}
