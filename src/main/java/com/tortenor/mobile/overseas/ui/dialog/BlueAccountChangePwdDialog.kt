/*
 * A two-step dialog that changes the password of the signed-in account tied to the given email. On
 * the first step the user requests and enters an email captcha, and the confirm button sends it to
 * the server for checking. When that check succeeds, the dialog switches to the password step.
 * There the two password fields are checked locally, and the MD5 hash of the first field is sent.
 * On success a follow-up dialog is shown whose skip action closes everything and logs out. The
 * field viewId records the active step and decides what the confirm button does, and only
 * changeView updates it.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.MD5Utils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.SolveZaCaptchaBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaChangePwdBean
import com.tortenor.mobile.overseas.ui.http.request.CaptchaVerifyBean
import com.tortenor.mobile.overseas.ui.listener.ChangePwdSuccessTipListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountOperationViewId
import com.tortenor.mobile.overseas.ui.static_.EmailCaptchaType
import com.tortenor.mobile.overseas.ui.view.GetCaptchaLayout
import com.tortenor.mobile.overseas.ui.view.TitleLayout
import com.tortenor.mobile.overseas.ui.widget.CustomEditText

/**
 * Blue 账号-修改密码
 */
class BlueAccountChangePwdDialog(activity: Activity, val email: String) :
    BaseDialog(activity) {
    /**
     * Besides naming the dialog, this string is also handed to the captcha view as its fragment
     * tag in initData.
     */
    private val TAG = "BlueAccountChangePwdDialog"
    private lateinit var titleLayout: TitleLayout
    private lateinit var captchaView: GetCaptchaLayout

    private lateinit var emailVerifyCl: ConstraintLayout
    private lateinit var settingPwdCl: ConstraintLayout
    private lateinit var emailTipTv: TextView
    private lateinit var pwdEdit1: CustomEditText
    private lateinit var pwdEdit2: CustomEditText
    private lateinit var sureBtn: Button

    /**
     * Starts on the email step, so until changeView runs, the confirm button runs the captcha
     * branch.
     */
    private var viewId = AccountOperationViewId.EmailVerify

    /**
     * Built in initData and passed to the success dialog. Its skip cancels this dialog, finishes
     * the host activity, then calls logout, in that order.
     */
    private lateinit var tipDialogListener: ChangePwdSuccessTipListener
    private var changePwdSuccessDialog: BlueAccountChangePwdSuccessDialog? = null

    /**
     * The order is required: initView must bind every lateinit view before initData writes text
     * into them and initEvent attaches handlers, or those accesses would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_blueaccountchangepwd)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        titleLayout = findViewById(R.id.overseas_blueaccountchangepwddialog_title_tv_id)
        emailVerifyCl = findViewById(R.id.overseas_blueaccountchangepwddialog_emailverify_view_id)
        settingPwdCl = findViewById(R.id.overseas_blueaccountchangepwddialog_settingpwd_view_id)
        sureBtn = findViewById(R.id.overseas_blueaccountchangepwddialog_btn_id)

        emailTipTv = emailVerifyCl.findViewById(R.id.overseas_usercenteremailverifyview_tip_tv_id)
        captchaView =
            emailVerifyCl.findViewById(R.id.overseas_usercenteremailverifyview_captcha_view_id)

        pwdEdit1 = settingPwdCl.findViewById(R.id.overseas_loginsettingpwdview_pwd1_edit_id)
        pwdEdit2 = settingPwdCl.findViewById(R.id.overseas_loginsettingpwdview_pwd2_edit_id)
    }

    private fun initData() {
        captchaView.setFragmentTag(TAG)
        titleLayout.titleTv.text = activity.resources.getString(R.string.overseas_change_password)
        // The tip format string receives the account email as its argument.
        emailTipTv.text =
            String.format(activity.getString(R.string.overseas_usercenter_emailverify_tip), email)
        pwdEdit1.editText.hint = activity.resources.getString(R.string.overseas_pwd_input_hint)
        pwdEdit2.editText.hint =
            activity.resources.getString(R.string.overseas_newpwdconfirm_input_hint)

        tipDialogListener = object : ChangePwdSuccessTipListener {
            override fun skip() {
                this@BlueAccountChangePwdDialog.cancel()
                activity.finish()
                UiManagerImpl.get().logout()
            }
        }

        captchaView.checkLastCaptchaIsEnd()
    }

    private fun initEvent() {
        // The back button is only shown on the password step (see changeView), and returns the
        // dialog to the email step.
        SingleClickUtils.onClick(titleLayout.leftGoBackBtn) {
            changeView(AccountOperationViewId.EmailVerify)
        }
        SingleClickUtils.onClick(titleLayout.rightCloseBtn) {
            this.cancel()
        }
        // Requests a captcha of the change-password type for this dialog's email, using the
        // current user id and token.
        SingleClickUtils.onClick(captchaView.captchaBtn) {
            val captchaBean = SolveZaCaptchaBean()
            captchaBean.userId = AccountInfoManager.get().userId
            captchaBean.token = AccountInfoManager.get().token
            captchaBean.account = email
            captchaBean.captchaType = EmailCaptchaType.CHANGE_PWD.id
            captchaView.getCaptcha(captchaBean)
        }
        // The confirm button's action depends on viewId. On the email step it verifies the
        // captcha, and on the password step it changes the password. Each server call is made only
        // after its local check returns true.
        SingleClickUtils.onClick(sureBtn) {
            when (viewId) {
                AccountOperationViewId.EmailVerify -> {
                    if (captchaView.checkCaptcha()) {
                        handleCaptchaVerify()
                    }
                }
                AccountOperationViewId.SettingPwd -> {
                    if (checkPwd()) {
                        handleChangePwd()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Short-circuits to false when the first field fails its own check. Otherwise the result is
     * whether the first field matches the text of the second.
     */
    private fun checkPwd(): Boolean {
        return if (!pwdEdit1.checkPwd()) {
            false
        } else {
            pwdEdit1.checkPwdMatch(pwdEdit2.editText.text.toString())
        }
    }

    /**
     * Posts to the main thread so network callbacks can call it safely. It toggles the panels, the
     * button label and which title button is visible. viewId is stored last, inside the posted
     * block, so a click handled before the block runs still uses the previous step.
     */
    private fun changeView(viewId: AccountOperationViewId) {
        ThreadProxy.getInstance().runOnMainThread {
            emailVerifyCl.visibility =
                if (viewId == AccountOperationViewId.EmailVerify) View.VISIBLE else View.GONE
            settingPwdCl.visibility =
                if (viewId == AccountOperationViewId.SettingPwd) View.VISIBLE else View.GONE
            sureBtn.text = if (viewId == AccountOperationViewId.EmailVerify) {
                activity.getString(R.string.overseas_confirm)
            } else {
                activity.getString(R.string.overseas_confirm_and_change_password)
            }
            if (viewId == AccountOperationViewId.EmailVerify) {
                titleLayout.hideLeftGoBackBtn()
                titleLayout.showRightCloseBtn()
            } else {
                titleLayout.hideRightCloseBtn()
                titleLayout.showLeftGoBackBtn()
            }
            this@BlueAccountChangePwdDialog.viewId = viewId
        }
    }

    /**
     * 邮箱验证码验证
     */
    private fun handleCaptchaVerify() {
        // The captcha typed by the user is sent together with the same email and captcha type that
        // were used to request it.
        val captchaVerifyRequest = CaptchaVerifyBean()
        captchaVerifyRequest.userId = AccountInfoManager.get().userId
        captchaVerifyRequest.token = AccountInfoManager.get().token
        captchaVerifyRequest.account = email
        captchaVerifyRequest.captcha = captchaView.captchaEditText.text
        captchaVerifyRequest.captchaType = EmailCaptchaType.CHANGE_PWD.id
        // The loading dialog is closed in both onSuccess and onError, so neither outcome leaves it
        // showing.
        showLoadDialog()
        ApiRequestManager.get().captchaVerify(captchaVerifyRequest,
            object : ToastCallback() {
                override fun onSuccess(apiResult: ApiResult<Any>) {
                    // changeView already posts to the main thread itself, so the switch is queued
                    // twice. cancelLoadDialog therefore runs before the panels change.
                    ThreadProxy.getInstance().runOnMainThread {
                        changeView(AccountOperationViewId.SettingPwd)
                    }
                    cancelLoadDialog()
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    cancelLoadDialog()
                }
            })
    }

    private fun handleChangePwd() {
        val pochChangePwdBean = SolveZaChangePwdBean()
        pochChangePwdBean.userId = AccountInfoManager.get().userId
        pochChangePwdBean.token = AccountInfoManager.get().token
        pochChangePwdBean.account = email
        // Only the MD5 hash of the first field is sent. The second field serves just for the match
        // check in checkPwd.
        pochChangePwdBean.pwd = MD5Utils.getMD5(pwdEdit1.text)
        showLoadDialog()
        ApiRequestManager.get().solveZaChangePwd(pochChangePwdBean,
            object : ToastCallback() {
                override fun onSuccess(apiResult: ApiResult<Any>) {
                    cancelLoadDialog()
                    TortenorLogger.d("修改密码——成功")
                    handleChangePwdSuccess()
                }

                // On failure the code only logs the code and message, and the dialog stays on the
                // password step so the user can retry.
                override fun onError(apiResult: ApiResult<Any>) {
                    cancelLoadDialog()
                    TortenorLogger.d("修改密码——失败 code:" + apiResult.code + ",msg:" + apiResult.msg)
                }
            })
    }

    private fun handleChangePwdSuccess() {
        // The success dialog is created on the main thread and kept in changePwdSuccessDialog. Its
        // skip action is the listener built in initData.
        ThreadProxy.getInstance().runOnMainThread {
            changePwdSuccessDialog = BlueAccountChangePwdSuccessDialog(activity, tipDialogListener)
            changePwdSuccessDialog?.show()
        }
    }
}
