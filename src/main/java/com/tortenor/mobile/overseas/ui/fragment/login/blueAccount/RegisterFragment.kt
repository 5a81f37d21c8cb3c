/*
 * A two-step email registration screen built on a base fragment that supplies emailVerifyView,
 * settingPwdView, titleView, sureBtn and protocolGroup. In the first step the user requests an
 * email captcha, and the sure button validates the email and captcha and checks them with the
 * server. On success the screen switches to the password step, where both password fields and the
 * protocol checkbox are validated. It then sends the email and an MD5 hash of the password to
 * register, stores the returned user and starts token refresh. nowFragmentViewId records the
 * current step, and both the back and sure buttons branch on it.
 */
package com.tortenor.mobile.overseas.ui.fragment.login.blueAccount

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.MD5Utils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.fragment.login.blueAccount.base.BlueAccountLoginBaseFragment
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.SolveZaCaptchaBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaRegisterBean
import com.tortenor.mobile.overseas.ui.http.request.CaptchaVerifyBean
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.CaptchaListener
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountOperationViewId
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.EmailCaptchaType
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.utils.ProtocolUtils
import com.tortenor.mobile.overseas.ui.view.GetCaptchaLayout
import com.tortenor.mobile.overseas.ui.widget.CustomEditText

class RegisterFragment(uiListener: UiListener?) : BlueAccountLoginBaseFragment(uiListener) {

    /**
     * The current step, starting at EmailVerify; only showEmailVerify and showSettingPwd change
     * it, and any other value makes both click handlers do nothing.
     */
    private var nowFragmentViewId = AccountOperationViewId.EmailVerify
    private lateinit var protocolCheckBox: CheckBox
    private lateinit var protocolTv: TextView
    lateinit var emailEdit: CustomEditText
    lateinit var captchaView: GetCaptchaLayout
    lateinit var pwd1Edit: CustomEditText
    lateinit var pwd2Edit: CustomEditText
    /**
     * Assigned twice: a no-op listener in initData, then in initEvent one that locks the email
     * field while a captcha is running.
     */
    lateinit var captchaListener: CaptchaListener

    // Recreated without a listener: close the hosting activity
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该" + ContextUtils.get().activity);
        ContextUtils.get().activity?.finish()
    }

    override fun getFragmentId(): FragmentId {
        return FragmentId.BlueAccountChildRegister
    }

    /**
     * Binds the lateinit fields, so initData and initEvent fail with an uninitialized-property
     * error if this has not run first; email and captcha come from the verify layout, passwords
     * and checkbox from the password layout.
     */
    override fun initView() {
        super.initView()
        protocolCheckBox = settingPwdView.findViewById(R.id.overseas_loginsettingpwdview_protocol_checkbox_id)
        protocolTv = settingPwdView.findViewById(R.id.overseas_loginsettingpwdview_protocol_tv_id)
        emailEdit = emailVerifyView.findViewById(R.id.overseas_loginemailverifyview_email_edit_id)
        captchaView = emailVerifyView.findViewById(R.id.overseas_loginemailverifyview_captcha_view_id)
        pwd1Edit = settingPwdView.findViewById(R.id.overseas_loginsettingpwdview_pwd1_edit_id)
        pwd2Edit = settingPwdView.findViewById(R.id.overseas_loginsettingpwdview_pwd2_edit_id)
        showEmailVerify()
    }

    override fun initData() {
        super.initData()

        val privacyProtocolUrl: String
        val termsofServiceUrl: String
        // Only the area string "jp" selects the Japanese terms and privacy links; every other
        // value, including null, falls to the English ones.
        if(BaseSdkLocalConfig.get().sdkArea == "jp") {
            termsofServiceUrl = getString(R.string.overseas_jp_termsofservice_url)
            privacyProtocolUrl = getString(R.string.overseas_jp_privacyprotocol_url)
        } else {
            termsofServiceUrl = getString(R.string.overseas_en_termsofservice_url)
            privacyProtocolUrl = getString(R.string.overseas_en_privacyprotocol_url)
        }


        // Both protocol links are written into the same TextView; any exception is reported and
        // swallowed so the captcha setup below still runs.
        try {
            val context = ContextUtils.get().context
            if (null != context) {
                val privacyProtocolStr = getString(R.string.overseas_privacyprotocol)
                ProtocolUtils.setProtocolText(context, protocolTv, privacyProtocolStr, privacyProtocolUrl)
                val serviceProtocolStr = getString(R.string.overseas_termsofservice)
                ProtocolUtils.setProtocolText(context, protocolTv, serviceProtocolStr, termsofServiceUrl)
            }
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }


        // The fragment tag scopes the captcha view's state and the SharedPreferences file that the
        // cached email is read from.
        captchaView.setFragmentTag(getFragmentId().tag)

        captchaListener = object : CaptchaListener {
            override fun startCaptcha() {
            }

            override fun endCaptcha() {
            }

        }
        captchaView.init(getFragmentId().tag, captchaListener)
        // Restores the email saved under key "email" only when checkLastCaptchaIsEnd returns true;
        // otherwise the field keeps whatever it holds.
        if(captchaView.checkLastCaptchaIsEnd()) {
            val cacheEmail = SharedPreferencesUtils.getString(context, getFragmentId().tag, "email")
            emailEdit.editText.setText(cacheEmail)
        }
    }

    override fun initEvent() {
        captchaListener = object : CaptchaListener {
            override fun startCaptcha() {
                emailEdit.isEnabled = false
            }

            override fun endCaptcha() {
                emailEdit.isEnabled = true
            }

        }
        // The captcha view holds the listener it was handed in initData; it is handed this one.
        captchaView.init(getFragmentId().tag, captchaListener)

        // On step one, back pops the fragment off the back stack; on step two it returns to step
        // one without clearing the typed email, captcha or passwords.
        SingleClickUtils.onClick(titleView.leftGoBackBtn) {
            when (nowFragmentViewId) {
                AccountOperationViewId.EmailVerify -> {
                    requireFragmentManager().popBackStack()
                }

                AccountOperationViewId.SettingPwd -> {
                    showEmailVerify()
                }

                else -> {}
            }
        }
        // Step one asks the server to verify the captcha, and step two registers; each runs only
        // if its local checks pass.
        SingleClickUtils.onClick(sureBtn) {
            when (nowFragmentViewId) {
                AccountOperationViewId.EmailVerify -> {
                    if (checkEmailRules()) {
                        handleCaptchaVerify()
                    }
                }

                AccountOperationViewId.SettingPwd -> {
                    // The && short-circuits, so the agree-to-protocol toast appears only after
                    // both passwords have passed their checks.
                    if (checkPwdRules() && checkCheckProtocol()) {
                        handleRegister()
                    }
                }

                else -> {}
            }

        }
        // Requests a REGISTER-type email code, but only after the email field passes its own
        // format check; invalid input sends nothing.
        SingleClickUtils.onClick(captchaView.captchaBtn) {
            if(!emailEdit.checkEmail()) {
                return@onClick
            }
            val solveZaCaptchaBean =
                SolveZaCaptchaBean()
            solveZaCaptchaBean.account = emailEdit.text
            solveZaCaptchaBean.captchaType = EmailCaptchaType.REGISTER.id
            captchaView.getCaptcha(solveZaCaptchaBean)
        }
    }

    /**
     * When the fragment is shown again, the cached email is restored under the same condition as
     * in initData.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if(captchaView.checkLastCaptchaIsEnd()) {
                val cacheEmail = SharedPreferencesUtils.getString(context, getFragmentId().tag, "email")
                emailEdit.editText.setText(cacheEmail)
            }
        }
    }

    private fun showEmailVerify() {
        changeView(AccountOperationViewId.EmailVerify)
        titleView.titleTv.text = getString(R.string.overseas_accountregister_tilte)
        sureBtn.text = getString(R.string.overseas_next)
        nowFragmentViewId = AccountOperationViewId.EmailVerify
    }

    /**
     * Wrapped in runOnMainThread because it is called from a network callback and changes views;
     * it sets the step only after the views are updated.
     */
    private fun showSettingPwd() {
        ThreadProxy.getInstance().runOnMainThread {
            changeView(AccountOperationViewId.SettingPwd)
            titleView.titleTv.text = getString(R.string.overseas_accountregister_tilte)
            sureBtn.text = getString(R.string.overseas_register)
            protocolGroup.visibility = View.VISIBLE
            nowFragmentViewId = AccountOperationViewId.SettingPwd
        }
    }

    /**
     * Checks run in order and stop at the first failure, so an invalid email never reaches the
     * captcha check.
     */
    private fun checkEmailRules(): Boolean {
        if(!emailEdit.checkEmail()) {
            return false
        }
        if (!captchaView.checkCaptcha()) {
            return false
        }
        return true
    }

    private fun checkPwdRules(): Boolean {
        if (!pwd1Edit.checkPwd()) {
            return false
        }
        if (!pwd2Edit.checkPwd()) {
            return false
        }
        // The first field checks itself against the second field's raw text, after each password
        // has passed checkPwd on its own.
        if (!pwd1Edit.checkPwdMatch(pwd2Edit.editText.text.toString())) {
            return false
        }
        return true
    }

    private fun checkCheckProtocol(): Boolean {
        if (!protocolCheckBox.isChecked) {
            ToastUtils.show(getString(R.string.overseas_please_agree_protocol))
            return false
        }
        return true
    }

    /**
     * Sends the typed email and captcha with the REGISTER type; the loading dialog shown here is
     * closed on both success and error.
     */
    private fun handleCaptchaVerify() {
        val captchaVerifyBean = CaptchaVerifyBean()
        captchaVerifyBean.account = emailEdit.editText.text.toString()
        captchaVerifyBean.captcha = captchaView.captchaEditText.text
        captchaVerifyBean.captchaType = EmailCaptchaType.REGISTER.id
        uiListener?.showLoadDialog()
        ApiRequestManager.get().captchaVerify(captchaVerifyBean, object : ToastCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                // Switches to the password step before closing the dialog; the switch itself is
                // posted to the main thread.
                showSettingPwd()
                uiListener?.cancelLoadDialog()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                uiListener?.cancelLoadDialog()
            }
        })
    }

    /**
     * Only the MD5 digest of the first password is sent; the second field serves solely for the
     * match check.
     */
    private fun handleRegister() {
        val email = emailEdit.text
        val pwd: String = MD5Utils.getMD5(pwd1Edit.text)
        val registerBean = SolveZaRegisterBean(email, pwd)
        uiListener?.showLoadDialog()
        ApiRequestManager.get().solveZaRegister(registerBean, object : ApiResultToastCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                try {
                    // Closing the dialog first means it is dismissed even if a later step in this
                    // block throws.
                    uiListener?.cancelLoadDialog()
                    TortenorLogger.d("深蓝账号注册成功")
                    // A null data payload makes !! throw, which is caught below and reported as a
                    // server data error instead of a login.
                    AccountInfoManager.get().updateUserInfo(apiResult.data!!, AccountType.EMAIL.id)
                    AccountInfoManager.get().startRefreshToken()
									showLoginSuccessTip()
                    DataTrackManager.get().trackOnce("sdk_pwd_set")
                } catch (e: Exception) {
                    ToastUtils.show(getString(R.string.overseas_server_data_error))
                    e.printStackTrace()
                    CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    val map = HashMap<String, String>()
                    // String concatenation turns a null exception message into "null", so a code
                    // of 200 would give "null(200)".
                    map["result_msg"] = e.message + "(" + apiResult.code + ")"
                    DataTrackManager.get().trackOnce("sdk_pwd_set_fail", map)
                }

            }

            // Server-side failure: closes the dialog and tracks the same failure event as the
            // catch above, using the server message and code as the result.
            override fun onError(apiResult: ApiResult<Any>) {
                uiListener?.cancelLoadDialog()
                TortenorLogger.d("深蓝账号注册失败")
                val map = HashMap<String, String>()
                map["result_msg"] = apiResult.msg + "(" + apiResult.code + ")"
                DataTrackManager.get().trackOnce("sdk_pwd_set_fail", map)
            }

        });
    }
}
