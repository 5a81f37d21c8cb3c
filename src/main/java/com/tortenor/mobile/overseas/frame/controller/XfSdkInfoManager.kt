/*
 * Tracks the logged-in user's verify result and the current game role, and forwards role, risk,
 * login-config and push-token data to the server and the data-tracking layer. Storing a verify
 * result starts a token-refresh loop: a one-shot timer fires at half the token lifetime and calls
 * tokenRefresh, whose callback schedules the next timer from the updated lifetime. logoutAccount
 * clears the user and cancels the pending timer, which ends the loop. Every request bean reads the
 * user id and token from the stored verify result, so requests sent before login carry null for
 * them.
 */
package com.tortenor.mobile.overseas.frame.controller

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.frame.channel.ChannelUserRiskInfo
import com.tortenor.mobile.overseas.frame.entity.GameRoleInfo
import com.tortenor.mobile.overseas.frame.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.frame.http.request.FcmTokenInfo
import com.tortenor.mobile.overseas.frame.http.request.GameRoleRequestBean
import com.tortenor.mobile.overseas.frame.http.request.LoginConfigRequestBean
import com.tortenor.mobile.overseas.frame.http.request.RealNameInfo
import com.tortenor.mobile.overseas.frame.http.request.SdkUserRiskInfo
import com.tortenor.mobile.overseas.frame.http.request.TokenRefreshRequestBean
import com.tortenor.mobile.overseas.frame.http.response.LoginConfigInfo
import com.tortenor.mobile.overseas.frame.http.response.LoginVerifyResultInfo
import com.tortenor.mobile.overseas.frame.http.response.TokenRefreshResultInfo
import com.tortenor.mobile.overseas.frame.setting.SdkLocalConfig

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject

class XfSdkInfoManager {
    /**
     * Null means no logged-in user. tokenRefresh writes the new token and expiry into this same
     * object rather than replacing it.
     */
    private var currentUserVerifyInfo: LoginVerifyResultInfo? = null
    /**
     * Last role passed to createRole, enterGame, upgradRole or updateRole.
     */
    private var currentRoleInfo: GameRoleInfo? = null
    /**
     * Holds at most one pending refresh timer. It is replaced on every schedule and cleared on
     * logout or after it fires.
     */
    private var timer: Timer? = null
    /**
     * Starts as a default instance and is replaced only when a login-config request succeeds.
     */
    private var loginConfigInfo: LoginConfigInfo = LoginConfigInfo()
    private val DEFAULT_DELAY: Long = 15 * 60

    private constructor()

    companion object {
        private var instance: XfSdkInfoManager? = null

        get() {
            // Lazily creates the single instance on first read of the property.
            if (field == null) {
                field = XfSdkInfoManager()
            }
            return field
        }

        // Synchronized on the companion, so concurrent first calls create one instance. The getter
        // has already filled the field, so the !! does not fail.
        @Synchronized
        fun get(): XfSdkInfoManager = instance!!
    }
    //用户登录后认证的信息
    fun setUserVerifyInfo(userVerifyInfo: LoginVerifyResultInfo?) {
        currentUserVerifyInfo = userVerifyInfo
        // Setting the verify info starts the refresh cycle. A null value schedules no refresh.
        handleTokenExpired()
    }

    fun getCurrentUserVerifyInfo(): LoginVerifyResultInfo? = currentUserVerifyInfo

    /**
     * Reads the current user id and token, so call it after setUserVerifyInfo. Before login both
     * fields are sent as null.
     */
    fun requestLoginConfig(roleInfo: GameRoleInfo) {
        val loginConfigRequestBean = LoginConfigRequestBean().apply {
            userId = currentUserVerifyInfo?.userInfo?.userId
            token = currentUserVerifyInfo?.token
            roleId = roleInfo.roleId
            gameEnv = roleInfo.gameEnv
        }

        ApiRequestManager.get()
            .requestLoginConfig(
                loginConfigRequestBean,
                object : ApiResultSilentCallback<LoginConfigInfo>(LoginConfigInfo::class.java) {
                    override fun onSuccess(apiResult: ApiResult<LoginConfigInfo>) {
                        TortenorLogger.log("[requestLoginConfig] = success," + JsonBox.get().toJsonString(apiResult))
                        // Replaces the whole config object. A null data payload fails this cast
                        // inside the callback.
                        loginConfigInfo = apiResult.data as LoginConfigInfo
                        // A missing whitelist flag is treated as false.
                        DataTrackManager.get().updateAfWhitelist(loginConfigInfo.afWhitelist ?: false)
                    }

                    override fun onError(apiResult: ApiResult<Any>) {
                        TortenorLogger.log("[requestLoginConfig] = fail,原因：${apiResult.msg},错误码：${apiResult.code}")
                    }
                })
    }

    //创建角色
    fun createRole(roleInfo: GameRoleInfo) {
        TortenorLogger.log("[createRole] = $roleInfo")
        currentRoleInfo = roleInfo
        uploadGameRoleInfoToServer(roleInfo)
    }

    //进入游戏
    fun enterGame(roleInfo: GameRoleInfo) {
        TortenorLogger.log("[enterGame] = $roleInfo")
        currentRoleInfo = roleInfo

        // Throws if the application context has not been set. The role is already recorded above,
        // even when this returns early.
        if (SdkLocalConfig.get().includeUnitysdk(ContextUtils.get().context!!)) {
            //包含unitysdk时不在此处埋点
            return
        }

        // Anonymous HashMap subclass filled in its init block. The channel id stays null when
        // there is no context.
        val jsonObject = object : HashMap<String, Any?>() {
            init {
                put("app_subchannelid", BaseSdkLocalConfig.get().subChannelId)
                put("app_channelid", ContextUtils.get().context?.let { SdkLocalConfig.get().getXfChannelId(it) })
                put("account_register_time", currentUserVerifyInfo?.userInfo?.registerTime)
            }
        }
        TortenorLogger.log("[channelJsonObject] = $jsonObject")

        val roleId = roleInfo.roleId
        // The user-login event is tracked only for roles that have an id. The profile properties
        // are set either way.
        roleId?.let { DataTrackManager.get().trackUserlogin(it) }
        DataTrackManager.get().profileSet(jsonObject)
    }

    //升级角色
    fun upgradRole(roleInfo: GameRoleInfo) {
        TortenorLogger.log("[upgradRole] = $roleInfo")
        currentRoleInfo = roleInfo
    }

    //更新角色
    fun updateRole(roleInfo: GameRoleInfo) {
        TortenorLogger.log("[updateRole] = $roleInfo")
        currentRoleInfo = roleInfo

        // 设置账户属性
        val accountPropertiesJsonObject = object : JSONObject() {
            init {
                put("role_id", roleInfo.roleId)
                put("role_name", roleInfo.roleName)
            }
        }
        DataTrackManager.get().setSuperProperties(accountPropertiesJsonObject)
    }

    private fun uploadGameRoleInfoToServer(roleInfo: GameRoleInfo) {

        // Without a role id nothing is uploaded and no request is made.
        if (roleInfo.roleId == null) {
            TortenorLogger.eInModule("module_overseas_frame", "roleInfo is null")
            return
        }
        TortenorLogger.dInModule("module_overseas_frame", "uploadGameRoleInfoToServer roleId : ${roleInfo.roleId}")
        val gameRoleRequestBean = GameRoleRequestBean().apply {
            roleId = roleInfo.roleId
            roleName = roleInfo.roleName
            userId = currentUserVerifyInfo?.userInfo?.userId
        }
        ApiRequestManager.get().uploadGameRoleInfoToServer(gameRoleRequestBean, uploadCallback("uploadGameRoleInfoToServer"))
    }

    fun uploadChannelRiskInfo(channelRiskInfo: ChannelUserRiskInfo?) {
        if (channelRiskInfo == null) {
            TortenorLogger.eInModule("module_overseas_frame", "channelRiskInfo is null")
            return
        }
        // Risk info is only built when the manifest flag "tortenor_upload_channel_risk_info" is
        // true.
        if (ManifestUtils.getBoolean(ContextUtils.get().context!!, "tortenor_upload_channel_risk_info").not()) {
            return
        }
        val sdkUserRiskInfo = SdkUserRiskInfo().apply {
            channelUserType = channelRiskInfo.channelUserType()
            playerDuration = channelRiskInfo.playerDuration()
            // Goes through the singleton, which is this same instance.
            userId = XfSdkInfoManager.get().getCurrentUserVerifyInfo()?.userInfo?.userId
            //实名信息
            realNameInfo = RealNameInfo().apply {
                adult = channelRiskInfo.adult()
                age = channelRiskInfo.age()
                realNameStatus = channelRiskInfo.realNameStatus()
            }
        }
        ApiRequestManager.get().uploadChannelRiskInfo(sdkUserRiskInfo, uploadCallback("uploadChannelRiskInfo"))
    }

    /**
     * Builds a fresh callback per request. The name only labels the success and failure log lines.
     */
    private fun uploadCallback(name: String) = object : SilentCallback() {
        override fun onSuccess(apiResult: ApiResult<Any>) {
            TortenorLogger.dInModule("module_overseas_frame", "$name success")
        }

        override fun onError(apiResult: ApiResult<Any>) {
            TortenorLogger.eInModule("module_overseas_frame", "$name fail：${apiResult.msg}(${apiResult.code})")
        }
    }

    /**
     * Sends the stored refresh token. On success or error the callback reschedules the next
     * refresh, which keeps the loop alive.
     */
    fun tokenRefresh() {
        val tokenRefreshRequestBean = TokenRefreshRequestBean().apply {
            userId = currentUserVerifyInfo?.userInfo?.userId
            refreshToken = currentUserVerifyInfo?.refreshToken
        }
        ApiRequestManager.get().requestTokenRefresh(
            tokenRefreshRequestBean,
            object : ApiResultToastCallback<TokenRefreshResultInfo>(TokenRefreshResultInfo::class.java) {
                override fun onSuccess(apiResult: ApiResult<TokenRefreshResultInfo>) {
                    try {
                        val data = apiResult.data as TokenRefreshResultInfo
                        // Updates the shared verify object in place, so getCurrentUserVerifyInfo
                        // callers see the new token. After logout these writes are skipped because
                        // the object is null.
                        currentUserVerifyInfo?.token = data.token
                        currentUserVerifyInfo?.expiresIn = data.expiresIn
                        handleTokenExpired()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    TortenorLogger.log("[tokenRefresh] = fail,,原因：${apiResult.msg},错误码：${apiResult.code}")
                    // A failed refresh is retried after half of the old expiresIn. That value has
                    // not changed, so retries repeat at the same interval.
                    handleTokenExpired()
                }

            })
    }

    private fun handleTokenExpired() {
        // After logout no refresh is scheduled, whether the last refresh succeeded or failed.
        if (currentUserVerifyInfo == null) return
        try {
            // Cancelling first means a new login or refresh never leaves two timers pending.
            timer?.cancel()
            // A cancelled Timer rejects further schedules, so each cycle needs a new one.
            val newTimer = Timer()
            timer = newTimer

            newTimer.schedule(
                object : TimerTask() {
                    override fun run() {
                        tokenRefresh()
                        // 销毁定时器
                        newTimer.cancel()
                        // The refresh callback may already have installed a newer timer. The
                        // identity check keeps that newer timer from being cleared.
                        if (timer === newTimer) timer = null
                    }
                },
                (currentUserVerifyInfo?.expiresIn?.toLong() ?: 0L) / 2 * 1000 // 单位：毫秒
            )

        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        } catch (e: Error) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    fun logoutAccount() {
        DataTrackManager.get().logout()
        // Once this is null, any refresh still in flight stops at handleTokenExpired instead of
        // rescheduling.
        currentUserVerifyInfo = null
        timer?.cancel()
        timer = null
    }

    @Throws(JSONException::class)
    fun uploadFcmToken() {
        val fcmTokenInfo = FcmTokenInfo().apply {
            this.userId = currentUserVerifyInfo?.userInfo?.userId
            this.token = currentUserVerifyInfo?.token
            // Parses the tracking properties as a JSON object on each call. A non-string fcm_token
            // value fails this cast.
            this.fcmToken = JSONObject(DataTrackManager.get().dataTrackProperties).get("fcm_token") as String
        }

        ApiRequestManager.get().uploadFcmToken(
            fcmTokenInfo,
            object : ApiResultSilentCallback<Any>(Any::class.java) {
                override fun onSuccess(apiResult: ApiResult<Any>) {
                    TortenorLogger.log("[uploadFcmToken] = success,userId：${fcmTokenInfo.userId}")
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    TortenorLogger.log("[uploadFcmToken] = fail,原因：${apiResult.msg},错误码：${apiResult.code}")
                }
            })
    }
}
