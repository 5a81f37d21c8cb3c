/*
 * Runs a two-step forgot-password flow inside one fragment: first the user verifies an email with
 * a captcha, then sets a new password. The field nowFragmentViewId records the current step, and
 * both the back button and the confirm button branch on it. A successful captcha check moves to
 * the password step on the main thread. A successful password reset shows a dialog whose skip
 * action pops this fragment off the back stack. The view fields are assigned in initView, and
 * initData and initEvent read them, so those two must run after it.
 */
package com.tortenor.mobile.overseas.ui.fragment.login.blueAccount

import android.view.View

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.MD5Utils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils.Companion.onClick
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.BlueAccountChangePwdSuccessDialog
import com.tortenor.mobile.overseas.ui.fragment.login.blueAccount.base.BlueAccountLoginBaseFragment
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.SolveZaCaptchaBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaForgetPwdBean
import com.tortenor.mobile.overseas.ui.http.request.CaptchaVerifyBean
import com.tortenor.mobile.overseas.ui.listener.ChangePwdSuccessTipListener
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.static_.AccountOperationViewId
import com.tortenor.mobile.overseas.ui.static_.EmailCaptchaType
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.view.GetCaptchaLayout
import com.tortenor.mobile.overseas.ui.widget.CustomEditText

class ForgotPwdFragment(uiListener: UiListener?) : BlueAccountLoginBaseFragment(uiListener) {

    lateinit var emailEdit: CustomEditText
    lateinit var captchaView: GetCaptchaLayout
    lateinit var pwd1Edit: CustomEditText
    lateinit var pwd2Edit: CustomEditText

    lateinit var forgetPwdSuccessDialog: BlueAccountChangePwdSuccessDialog
    lateinit var tipDialogListener: ChangePwdSuccessTipListener

    /**
     * Android re-creates fragments through a no-argument constructor, and this one has no
     * UiListener, so it finishes the current activity instead of running without a listener.
     */
    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该${ContextUtils.get().activity}")
        ContextUtils.get().activity?.finish()
    }

    /**
     * Starts on the email step; showEmailVerify and showSettingPwd keep this in step with the
     * visible view.
     */
    private var nowFragmentViewId: AccountOperationViewId = AccountOperationViewId.EmailVerify

    override fun initView() {
        super.initView()
        emailEdit = emailVerifyView.findViewById(R.id.overseas_loginemailverifyview_email_edit_id)
        captchaView = emailVerifyView.findViewById(R.id.overseas_loginemailverifyview_captcha_view_id)
        pwd1Edit = settingPwdView.findViewById(R.id.overseas_loginsettingpwdview_pwd1_edit_id)
        pwd2Edit = settingPwdView.findViewById(R.id.overseas_loginsettingpwdview_pwd2_edit_id)

        showEmailVerify()
    }

    override fun initData() {
        super.initData()
        captchaView.setFragmentTag(getFragmentId().tag)
        // The dialog built in handleForgotPwdSuccess uses this listener, so it must be assigned
        // before any reset can succeed.
        tipDialogListener = object : ChangePwdSuccessTipListener {
            override fun skip() {
                requireFragmentManager().popBackStack()
            }
        }


        // Prefills the email saved under this fragment's tag with the key "email", but only when
        // checkLastCaptchaIsEnd() returns true.
        if (captchaView.checkLastCaptchaIsEnd()) {
            emailEdit.editText.setText(SharedPreferencesUtils.getString(context, getFragmentId().tag, "email"))

        }
    }

    override fun initEvent() {
        super.initEvent()
        // From the password step, back returns to the email step rather than leaving; any other
        // step value does nothing.
        titleView.leftGoBackBtn.onClick {
            when (nowFragmentViewId) {
                AccountOperationViewId.EmailVerify -> {
                    requireFragmentManager().popBackStack()
                }
                AccountOperationViewId.SettingPwd -> {
                    showEmailVerify()
                }
                else -> {
                }
            }
        }

        // Each step validates its own inputs first, and only sends a request when every check
        // passes.
        sureBtn.onClick {
            when (nowFragmentViewId) {
                AccountOperationViewId.EmailVerify -> {
                    if (checkEmailAndCaptchaRules()) handleCaptchaVerify()
                }
                AccountOperationViewId.SettingPwd -> {
                    if (checkPwdRules()) handleForgotPwd()
                }
                else -> {
                }
            }
        }

        // No captcha is requested until the email passes checkEmail; the request is marked with
        // the FORGET_PWD captcha type.
        captchaView.captchaBtn.onClick {
            if (!emailEdit.checkEmail()) return@onClick
            val emailAuthBody = SolveZaCaptchaBean()
            emailAuthBody.account = emailEdit.text
            emailAuthBody.captchaType = EmailCaptchaType.FORGET_PWD.id
            captchaView.getCaptcha(emailAuthBody)
        }

    }


    private fun showEmailVerify() {
        changeView(AccountOperationViewId.EmailVerify)
        titleView.titleTv.text = getString(R.string.overseas_forgot_password)
        sureBtn.text = getString(R.string.overseas_next)
        nowFragmentViewId = AccountOperationViewId.EmailVerify
    }

    private fun showSettingPwd() {
        // This is called from the network success callback, so the view switch is posted to the
        // main thread.
        ThreadProxy.getInstance().runOnMainThread {
            changeView(AccountOperationViewId.SettingPwd)
            titleView.titleTv.text = getString(R.string.overseas_forgot_password)
            sureBtn.text = getString(R.string.overseas_confirm)
            // Hides protocolGroup on the password step.
            protocolGroup.visibility = View.GONE
            nowFragmentViewId = AccountOperationViewId.SettingPwd
        }
    }

    /**
     * Checks stop at the first failure, so the captcha is only checked once the email is valid.
     */
    private fun checkEmailAndCaptchaRules(): Boolean {
        if (!emailEdit.checkEmail()) return false
        if (!captchaView.checkCaptcha()) return false
        return true
    }

    private fun checkPwdRules(): Boolean {
        if (!pwd1Edit.checkPwd()) return false
        if (!pwd2Edit.checkPwd()) return false
        // The confirmation field is used only for this match check; only pwd1 is sent to the
        // server.
        if (!pwd1Edit.checkPwdMatch(pwd2Edit.editText.text.toString())) return false
        return true
    }

    private fun handleCaptchaVerify() {
        val captchaVerifyBody = CaptchaVerifyBean()
        captchaVerifyBody.account = emailEdit.editText.text.toString()
        captchaVerifyBody.captcha = captchaView.captchaEditText.text
        captchaVerifyBody.captchaType = EmailCaptchaType.FORGET_PWD.id

        // The loading dialog shown here is cancelled in both onSuccess and onError, so a failed
        // request does not leave it on screen.
        uiListener?.showLoadDialog()
        ApiRequestManager.get().captchaVerify(captchaVerifyBody, object : ToastCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                // Switches to the password step before the loading dialog is cancelled.
                showSettingPwd()
                uiListener?.cancelLoadDialog()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                uiListener?.cancelLoadDialog()
            }

        })
    }

    private fun handleForgotPwd() {
        val forgotPwdBody = SolveZaForgetPwdBean()
        forgotPwdBody.account = emailEdit.text
        // The new password is sent as an MD5 hash of pwd1, never as the plain text.
        forgotPwdBody.pwd = MD5Utils.getMD5(pwd1Edit.text)

        uiListener?.showLoadDialog()
        ApiRequestManager.get().solveZaForgetPwd(forgotPwdBody, object : ToastCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                uiListener?.cancelLoadDialog()
                TortenorLogger.d("忘记密码——成功")
                handleForgotPwdSuccess()
            }

            override fun onError(apiResult: ApiResult<Any>) {
                uiListener?.cancelLoadDialog()
                // Beyond the dismissed loading dialog, failure is only logged here, and the user
                // stays on the password step.
                TortenorLogger.d("忘记密码——失败 code:${apiResult.code},msg:${apiResult.msg}")
            }

        })
    }

    private fun handleForgotPwdSuccess() {
        // The dialog needs the current activity; if ContextUtils has none, nothing is shown and
        // the fragment stays open.
        ThreadProxy.getInstance().runOnMainThread {
            val activity = ContextUtils.get().activity
            if (activity != null) {
                forgetPwdSuccessDialog = BlueAccountChangePwdSuccessDialog(activity, tipDialogListener)
                forgetPwdSuccessDialog.show()
            }
        }
    }


    /**
     * The tag of this id is used both as the captcha view's fragment tag and as the preferences
     * key for the saved email.
     */
    override fun getFragmentId(): FragmentId =
        FragmentId.BlueAccountChildForgotPwd

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Restore the saved email when the page becomes visible again
            if (captchaView.checkLastCaptchaIsEnd()) {
                emailEdit.editText.setText(SharedPreferencesUtils.getString(context, getFragmentId().tag, "email"))
            }
        }
    }


}
