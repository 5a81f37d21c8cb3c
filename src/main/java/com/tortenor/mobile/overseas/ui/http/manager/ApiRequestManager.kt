/*
 * Sends the SDK's account, login, binding, account-deletion, payment and push-token requests to
 * the server as JSON POST bodies. Every request method takes the same three steps: it builds a
 * full URL from a fixed path through HostManager (the account host or the pay host), serializes
 * the request object with OkhttpUtil's toJson, and passes URL, body and callback to
 * sendOkHttpPostRequest only when that string is non-null. Results reach the caller only through
 * the callback; every method returns Unit and the class keeps no per-request state. The one shared
 * setting written here is OkhttpUtil.language, set when an instance is constructed.
 */
package com.tortenor.mobile.overseas.ui.http.manager

import com.google.gson.JsonArray
import com.tortenor.mobile.http.OkhttpUtil
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.ui.entity.PayOrderInfo
import com.tortenor.mobile.overseas.ui.http.host.HostManager
import com.tortenor.mobile.overseas.ui.http.request.AccountDeleteBean
import com.tortenor.mobile.overseas.ui.http.request.AutoLoginBean
import com.tortenor.mobile.overseas.ui.http.request.BaseApiRequestBean
import com.tortenor.mobile.overseas.ui.http.request.BindAccountListBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaBindBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaCaptchaBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaChangePwdBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaForgetPwdBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaLoginBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaRegisterBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaUnBindBean
import com.tortenor.mobile.overseas.ui.http.request.CaptchaVerifyBean
import com.tortenor.mobile.overseas.ui.http.request.FacebookLoginBean
import com.tortenor.mobile.overseas.ui.http.request.FcmTokenBean
import com.tortenor.mobile.overseas.ui.http.request.GoogleLoginBean
import com.tortenor.mobile.overseas.ui.http.request.ImageVerifyCodeBean
import com.tortenor.mobile.overseas.ui.http.request.LeadCodeLoginBean
import com.tortenor.mobile.overseas.ui.http.request.LeadCodeSettingBean
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.http.request.PayOrderBean
import com.tortenor.mobile.overseas.ui.http.request.PayStatusBean
import com.tortenor.mobile.overseas.ui.http.request.SdkServerConfig
import com.tortenor.mobile.overseas.ui.http.request.TokenRefreshBean
import com.tortenor.mobile.overseas.ui.http.request.TwitterLoginBean
import com.tortenor.mobile.overseas.ui.http.request.VisitorLoginBean
import com.tortenor.mobile.overseas.ui.http.request.WebPaymentBean
import com.tortenor.mobile.overseas.ui.http.response.TokenRefreshResp
import com.tortenor.mobile.overseas.ui.http.response.UnbindUserInfo
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.http.response.WebPaymentResp


/**
 * Callers reach the shared instance through get(). The constructor is not private, so building one
 * directly also works and reruns the init block.
 */
class ApiRequestManager {

    /**
     * Copies the language read at construction time into OkhttpUtil. Nothing in this class writes
     * OkhttpUtil.language again, so a later language change must be pushed there by other code.
     */
    init {
        OkhttpUtil.language = LanguageUtils.getLanguage()
    }

    companion object {
        private val DEFAULT_MINS: Long = 10

        /**
         * Volatile makes the instance written inside the synchronized block visible to threads
         * that read it on the unlocked fast path of get().
         */
        @Volatile
        private var instance: ApiRequestManager? = null

        // Double-checked lazy singleton
        fun get(): ApiRequestManager {
            // The first null check skips the lock once the instance exists. The second check,
            // inside the lock, covers a race: if threads A and B both see null, A locks and builds
            // the instance, then B locks, finds A's instance and returns it instead of building a
            // second one.
            return instance ?: synchronized(this) {
                instance ?: ApiRequestManager().also { instance = it }
            }
        }
    }


    /**
     * Posts the init request to the account host at /sdk/init and delivers the server
     * configuration as SdkServerConfig through the silent result callback.
     */
    fun initSdk(bean: BaseApiRequestBean, callback: ApiResultSilentCallback<SdkServerConfig>) {
        val accountUrl = HostManager.get().getAccountUrl("/sdk/init")
        val s = OkhttpUtil.getInstance().toJson(bean)
        // This null check is the same in every method. When toJson yields null, nothing is sent
        // and the callback is never invoked, so a caller waiting on it gets no success or failure
        // notice.
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * Token refresh takes the Toast result callback typed to TokenRefreshResp, while the login
     * calls below take the Silent variant. The callback type passed is the only thing that differs
     * in how a result is handed back.
     */
    fun tokenRefresh(bean: TokenRefreshBean, callback: ApiResultToastCallback<TokenRefreshResp>) {
        val accountUrl = HostManager.get().getAccountUrl("/token/refresh")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * Auto-login and visitor login share the same shape: account host, silent callback, UserInfo
     * result. Only the path differs.
     */
    fun autoLogin(bean: AutoLoginBean, callback: ApiResultSilentCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/login/autologin")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun visitorLogin(bean: VisitorLoginBean, callback: ApiResultSilentCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/visitor/login")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * Login and registration with the SolveZa beans go to the /login/mail and /mail/register
     * paths. Login reports through a silent callback and register through a toast callback, both
     * yielding UserInfo.
     */
    fun solveZaLogin(bean: SolveZaLoginBean, callback: ApiResultSilentCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/login/mail")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun solveZaRegister(bean: SolveZaRegisterBean, callback: ApiResultToastCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/mail/register")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * Captcha, forgot-password and change-password requests use a plain ToastCallback with no
     * typed result, so callers learn only the outcome, not a parsed body.
     */
    fun getCaptcha(bean: SolveZaCaptchaBean, callback: ToastCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/mail/captcha")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun solveZaForgetPwd(bean: SolveZaForgetPwdBean, callback: ToastCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/pwd/mail/account/forgetPwd")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun solveZaChangePwd(bean: SolveZaChangePwdBean, callback: ToastCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/pwd/mail/account/modify")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * The three third-party logins differ only in bean type and path under /thirdpartlogin; each
     * yields UserInfo through a silent callback.
     */
    fun facebookLogin(bean: FacebookLoginBean, callback: ApiResultSilentCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/thirdpartlogin/facebookLogin")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun googleLogin(bean: GoogleLoginBean, callback: ApiResultSilentCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/thirdpartlogin/googleLogin")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun twitterLogin(bean: TwitterLoginBean, callback: ApiResultSilentCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/thirdpartlogin/twitterLogin")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * The bind list comes back as a raw Gson JsonArray rather than a typed list, so callers parse
     * the elements themselves.
     */
    fun getBindAccountList(bean: BindAccountListBean, callback: ApiResultSilentCallback<JsonArray>) {
        val accountUrl = HostManager.get().getAccountUrl("/uidAccount/bindList")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * The bean type is generic, so any object is serialized as-is and the compiler does not check
     * that it matches what /uidAccount/third/bind expects. The same holds for the unbind call and
     * the four security-check calls below.
     */
    fun <T> accountBind(bean: T, callback: ApiResultToastCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/uidAccount/third/bind")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * Unbinding yields UnbindUserInfo rather than UserInfo, unlike the bind call above.
     */
    fun <T> accountUnBind(bean: T, callback: ApiResultToastCallback<UnbindUserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/uidAccount/third/unbind")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * Captcha verification and image verify-code requests both use a plain ToastCallback with no
     * typed result.
     */
    fun captchaVerify(bean: CaptchaVerifyBean, callback: ToastCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/mail/verifyCaptcha")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun imageVerifyCode(bean: ImageVerifyCodeBean, callback: ToastCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/visitor/getVerifyCode")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * Official-account bind and unbind mirror the third-party pair above. They use the
     * /uidAccount/official paths and take typed beans instead of a generic one.
     */
    fun solvezaBind(bean: SolveZaBindBean, callback: ApiResultToastCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/uidAccount/official/bind")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun solvezaUnBind(bean: SolveZaUnBindBean, callback: ApiResultToastCallback<UnbindUserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/uidAccount/official/unbind")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * Lead-code login and setting use the /yinjiCode paths; login yields UserInfo silently, while
     * setting reports through a plain ToastCallback.
     */
    fun leadCodeLogin(bean: LeadCodeLoginBean, callback: ApiResultSilentCallback<UserInfo>) {
        val accountUrl = HostManager.get().getAccountUrl("/yinjiCode/login")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun leadCodeSetting(bean: LeadCodeSettingBean, callback: ToastCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/yinjiCode/set")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * The four security checks under /user/delete differ only in path (visitor, official, yinji,
     * third) and all report through a plain SilentCallback.
     */
    fun <T> visitorSecurityVerify(bean: T, callback: SilentCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/user/delete/visitorCheck")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun <T> solvezaSecurityVerify(bean: T, callback: SilentCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/user/delete/officialCheck")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun <T> leadCodeSecurityVerify(bean: T, callback: SilentCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/user/delete/yinjiCheck")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    fun <T> accountSecurityVerify(bean: T, callback: SilentCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/user/delete/thirdCheck")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * The delete request itself goes to /user/delete/do with a typed AccountDeleteBean and a plain
     * ToastCallback.
     */
    fun accountDelete(bean: AccountDeleteBean, callback: ToastCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/user/delete/do")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

    /**
     * From here the payment calls build their URL with getPayUrl, so they go to the pay host
     * rather than the account host. Placing an order yields PayOrderInfo through a toast callback.
     */
    fun placeOrder(bean: PayOrderBean, callback: ApiResultToastCallback<PayOrderInfo>) {
        val payUrl = HostManager.get().getPayUrl("/pay/trade/order")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(payUrl, s, callback)
        }
    }

    /**
     * Fetches the web payment list from the pay host as a WebPaymentResp through a silent
     * callback.
     */
    fun getWebPaymentData(bean: WebPaymentBean, callback: ApiResultSilentCallback<WebPaymentResp>) {
        val payUrl = HostManager.get().getPayUrl("/common/payment/list")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(payUrl, s, callback)
        }
    }

    /**
     * Google and Huawei payment notifications send the same PayNotifyBean type and differ only in
     * path, /pay/notify/google versus /pay/notify/huawei.
     */
    fun uploadPayData(bean: PayNotifyBean, callback: SilentCallback) {
        val payUrl = HostManager.get().getPayUrl("/pay/notify/google")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(payUrl, s, callback)
        }
    }

    fun uploadHuaWeiPayData(bean: PayNotifyBean, callback: SilentCallback) {
        val payUrl = HostManager.get().getPayUrl("/pay/notify/huawei")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(payUrl, s, callback)
        }
    }

    /**
     * Status updates post a PayStatusBean to the pay host and report only through a plain
     * SilentCallback.
     */
    fun uploadPayStatus(bean: PayStatusBean, callback: SilentCallback) {
        val payUrl = HostManager.get().getPayUrl("/pay/trade/update/status")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(payUrl, s, callback)
        }
    }


    /**
     * Although it comes after the payment calls, the FCM token upload goes to the account host,
     * not the pay host.
     */
    fun uploadFcmToken(bean: FcmTokenBean, callback: SilentCallback) {
        val accountUrl = HostManager.get().getAccountUrl("/firebase/uploadFcmToken")
        val s = OkhttpUtil.getInstance().toJson(bean)
        if (s != null) {
            OkhttpUtil.getInstance().sendOkHttpPostRequest(accountUrl, s, callback)
        }
    }

}
