/*
 * Sends a token refresh request built from the user's id and refresh token. When the response has
 * data, it stores the new token and expiry in AccountInfoManager and then starts the scheduled
 * refresh again. A response without data, or an error, is only logged.
 */
package com.tortenor.mobile.overseas.ui.task

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.TokenRefreshBean
import com.tortenor.mobile.overseas.ui.http.response.TokenRefreshResp
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager

class RefreshTokenTask {
    //刷新token
    fun refreshToken(userInfo: UserInfo) {
        TortenorLogger.d("开启token刷新")

        val tokenRefreshBean = TokenRefreshBean(userInfo.userId, userInfo.refreshToken)
        ApiRequestManager
            .get()
            .tokenRefresh(
                tokenRefreshBean,
                object : ApiResultToastCallback<TokenRefreshResp>(TokenRefreshResp::class.java) {
                    // A success with null data counts as a failure, so the stored token stays
                    // unchanged and no new refresh is scheduled.
                    override fun onSuccess(apiResult: ApiResult<TokenRefreshResp>) {
                        if (apiResult.data != null) {
                            TortenorLogger.d("自动token刷新成功")

                            //更新account信息
                            AccountInfoManager.get().updateUserToken(
                                apiResult.data!!.token!!,
                                apiResult.data!!.expiresIn!!
                            )

                            //启动token定时刷新任务
                            AccountInfoManager.get().startRefreshToken()
                        } else {
                            TortenorLogger.d("自动token刷新失败")
                        }
                    }

                    // Errors end here with a log line, so this class schedules no retry.
                    override fun onError(apiResult: ApiResult<Any>) {
                        TortenorLogger.d("自动token刷新失败")
                    }
                })
    }
}
