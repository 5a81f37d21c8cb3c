/*
 * Runs a silent login with the last stored account and routes the user based on the result.
 * onCreate copies the stored account into lastLoginAccount, shows the load dialog and calls
 * handleAutoLogin. A token-overdue error on the first try starts refreshToken, which saves the new
 * token and calls handleAutoLogin again. Success saves the returned user info and starts token
 * refresh. Each failure path ends in handleAccountLoginFail, which opens LoginControllerActivity
 * and finishes this activity.
 */
package com.tortenor.mobile.overseas.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.AutoLoginBean
import com.tortenor.mobile.overseas.ui.http.request.TokenRefreshBean
import com.tortenor.mobile.overseas.ui.http.response.TokenRefreshResp
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.ErrorCode

class LoginAutoActivity : BaseActivity() {

    /**
     * Both request builders read this account's fields, so a null here sends null ids and tokens.
     * refreshToken writes the new token and expiry into it.
     */
    var lastLoginAccount: UserInfo? = null
    /**
     * Stays true until the first token refresh starts, so a later token-overdue error goes to the
     * failure branch instead of another refresh.
     */
    private var isFirstAuto = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_login_auto)

        lastLoginAccount = AccountInfoManager.get().lastLoginAccount
        showLoadDialog()
        // 处理自动登录
        handleAutoLogin()
    }

    /**
     * 处理自动登录
     */
    private fun handleAutoLogin() {
        // The bean is rebuilt on every call, so the retry after refreshToken sends the refreshed
        // token.
        val autoLogin = AutoLoginBean(lastLoginAccount?.userId, lastLoginAccount?.token, lastLoginAccount?.accountType)
        ApiRequestManager.get().autoLogin(autoLogin, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                TortenorLogger.d("自动登录账号${lastLoginAccount?.userId}，登录成功")
                try{
                    // Null or mismatched data throws here. The catch then shows the
                    // server-data-error toast and falls back to the login page.
                    val userInfo = apiResult.data as UserInfo
                    // Identity comes from the stored account, replacing whatever the response
                    // held, before the user info is saved.
                    userInfo.identity = lastLoginAccount?.identity

                    // 更新用户数据
                    handleAccountLoginSuccess(userInfo)
                } catch (e: Exception) {
                    ToastUtils.show(getString(R.string.overseas_server_data_error))
                    handleAccountLoginFail()
                    CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                } finally {
                    // This runs on both the success and the exception path, so the dialog opened
                    // in onCreate is closed either way.
                    cancelLoadDialog()
                }
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("自动登录账号${lastLoginAccount?.userId}，登录失败")
                // Only the first token-overdue error gets a refresh. For example, overdue, then
                // refresh, retry, and overdue again reaches the else branch, which toasts the
                // message and code.
                if(apiResult.code == ErrorCode.ACCOUNT_TOKEN_OVERDUE_4032 && isFirstAuto) {
                    TortenorLogger.d("Token过期")
                    // 刷新token
                    refreshToken()
                    isFirstAuto = false
                }else {
                    ToastUtils.show(apiResult.msg + "(" + apiResult.code + ")")
                    cancelLoadDialog()
                    handleAccountLoginFail()
                }
            }
        })
    }

    /**
     * 刷新token
     */
    fun refreshToken() {
        TortenorLogger.d("开启token刷新")
        val tokenRefreshBean = TokenRefreshBean(lastLoginAccount?.userId, lastLoginAccount?.refreshToken)
        ApiRequestManager.get().tokenRefresh(tokenRefreshBean, object :  ApiResultToastCallback<TokenRefreshResp>(TokenRefreshResp::class.java){
            override fun onSuccess(apiResult: ApiResult<TokenRefreshResp>) {
                try {
                    TortenorLogger.d("自动登录token刷新成功")
                    // The !! throws when the response lacks data, token or expiry. The catch below
                    // then ends in handleAccountLoginFail.
                    lastLoginAccount?.token = apiResult.data?.token!!
                    lastLoginAccount?.expiresIn= apiResult.data?.expiresIn!!
                    // 更新账号信息
                    if(lastLoginAccount != null) {
                        AccountInfoManager.get().updateUserToken(lastLoginAccount!!)
                    }
                    // 重新执行自动登录
                    handleAutoLogin()

                }catch (e: Exception) {
                    ToastUtils.show(getString(R.string.overseas_server_data_error))
                    CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    e.printStackTrace()
                    cancelLoadDialog()
                    handleAccountLoginFail()
                }
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("自动token刷新失败")
                handleAccountLoginFail()
                cancelLoadDialog()
            }
        })
    }

    /**
     * 处理账号登录成功的结果
     * @param userInfo 登录成功的账号信息
     */
    private fun handleAccountLoginSuccess(userInfo: UserInfo?) {
        // 保存登录过的账号信息
        if(userInfo != null) {
            AccountInfoManager.get().updateUserInfo(userInfo, userInfo.accountType)
        }

        // 开启token刷新
        AccountInfoManager.get().startRefreshToken()
        // 展示登录成功提示
        showLoginSuccessTip()
    }

    /**
     * 处理账号登录失败的方式
     */
    private fun handleAccountLoginFail() {
        try {
            // Without a current activity in ContextUtils this cast throws. The catch then reports
            // it and finish is not reached.
            val intent = Intent(ContextUtils.get().activity as Context, LoginControllerActivity::class.java)
            val activity = ContextUtils.get().activity
            activity?.startActivity(intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

}
