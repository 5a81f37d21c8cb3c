/*
 * Shows a two-step dialog that binds an email account to the signed-in user. In the email step the
 * captcha button asks for a BIND-type code, and the confirm button checks the email and code and
 * then calls captchaVerify. Success moves to the password step, where the two password fields are
 * checked and solvezaBind sends the user's id, token, email and hashed password. A successful bind
 * passes the returned UserInfo to listener.bindSuccess and closes the dialog. The shared viewId
 * field decides what the single confirm button does, and only changeView updates it, on the main
 * thread.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.MD5Utils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils.Companion.onClick
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.SolveZaBindBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaCaptchaBean
import com.tortenor.mobile.overseas.ui.http.request.CaptchaVerifyBean
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.AccountOperateDialogListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountOperationViewId
import com.tortenor.mobile.overseas.ui.static_.EmailCaptchaType
import com.tortenor.mobile.overseas.ui.view.GetCaptchaLayout
import com.tortenor.mobile.overseas.ui.view.TitleLayout
import com.tortenor.mobile.overseas.ui.widget.CustomEditText

/**
 * 深蓝绑定账号
 */
class BlueAccountBindDialog(
    activity: Activity,
    val listener: AccountOperateDialogListener
) : BaseDialog(activity) {

    /**
     * Starts on the email step, which must match the layout's initial visibility, because sureBtn
     * dispatches on this value and only changeView changes it.
     */
    private var viewId: AccountOperationViewId = AccountOperationViewId.EmailVerify
    private lateinit var titleLayout: TitleLayout
    private lateinit var emailVerifyCl: ConstraintLayout
    private lateinit var settingPwdCl: ConstraintLayout
    private lateinit var sureBtn: Button
    private lateinit var emailEdit: CustomEditText
    private lateinit var captchaView: GetCaptchaLayout
    private lateinit var pwdEdit1: CustomEditText
    private lateinit var pwdEdit2: CustomEditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_bindblueaccount)

        // The order matters: initData and initEvent read the lateinit views, so calling either
        // before initView would throw UninitializedPropertyAccessException.
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        titleLayout =
            findViewById(R.id.overseas_bindblueaccountdialog_title_tv_id)
        emailVerifyCl =
            findViewById(R.id.overseas_bindblueaccountdialog_emailverify_view_id)
        settingPwdCl =
            findViewById(R.id.overseas_bindblueaccountdialog_settingpwd_view_id)
        sureBtn =
            findViewById(R.id.overseas_bindblueaccountdialog_btn_id)

        //邮箱验证view
        emailEdit =
            emailVerifyCl.findViewById(R.id.overseas_loginemailverifyview_email_edit_id)
        captchaView =
            emailVerifyCl.findViewById(R.id.overseas_loginemailverifyview_captcha_view_id)

        //设置密码view
        pwdEdit1 =
            settingPwdCl.findViewById(R.id.overseas_loginsettingpwdview_pwd1_edit_id)
        pwdEdit2 =
            settingPwdCl.findViewById(R.id.overseas_loginsettingpwdview_pwd2_edit_id)
    }

    private fun initData() {
        //设置密码view
        pwdEdit1.editText.hint =
            activity.resources.getString(R.string.overseas_pwd_input_hint)
        pwdEdit2.editText.hint =
            activity.resources.getString(R.string.overseas_newpwdconfirm_input_hint)

        // Created here before any click handler can run, since both request paths call
        // showLoadDialog.
        loadDialog = SdkLoading(activity)
    }

    private fun initEvent() {
        //切换到邮箱验证界面
        titleLayout.leftGoBackBtn.onClick {
            // Going back shows the email step again without clearing the fields, so the typed
            // email and code stay for another try.
            changeView(AccountOperationViewId.EmailVerify)
        }

        //右上角关闭
        titleLayout.rightCloseBtn.onClick {
            cancel()
        }

        //----邮箱验证view-----
        //获取邮箱验证码
        captchaView.captchaBtn.onClick {
            //判断邮箱格式是否正确
            if (!emailEdit.checkEmail()) {
                // An email that fails the format check sends no captcha request.
                return@onClick
            }

            //邮箱验证码请求bean
            val request = SolveZaCaptchaBean()
            request.userId = AccountInfoManager.get().userId
            request.token = AccountInfoManager.get().token
            request.account = emailEdit.getText() //邮箱账号
            // The BIND type ties this code to the bind flow, and handleCaptchaVerify sends the
            // same type when it checks the code.
            request.captchaType = EmailCaptchaType.BIND.id
            captchaView.getCaptcha(request)
        }


        //邮箱验证界面确定按钮，设置密码界面确定按钮
        sureBtn.onClick {
            // One button serves both steps, so its action depends on the current viewId; any other
            // id makes a tap do nothing.
            when (viewId) {
                //邮箱账号验证，验证码校验
                AccountOperationViewId.EmailVerify -> {
                    //判断邮箱格式是否正确
                    if (!emailEdit.checkEmail()) {
                        return@onClick
                    }

                    //邮箱验证码检查
                    if (captchaView.checkCaptcha()) {
                        // A code that fails the local check sends no verify request.
                        handleCaptchaVerify()
                    }
                }

                //设置密码界面
                AccountOperationViewId.SettingPwd -> {
                    if (checkPwd()) {
                        handleBindBlueAccount()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 验证密码
     *
     * @return true 密码格式正确/false 密码格式错误
     */
    private fun checkPwd(): Boolean {
        //检查第一个输入框
        if (!pwdEdit1.checkPwd()) {
            return false
        }
        //检查第一次输入是否与第二次输入的密码一致
        val confirmPwdStr = pwdEdit2.editText.text.toString()
        // pwdEdit2 is not run through checkPwd itself; it only has to match the first field, so a
        // value that fails the format rules cannot get past this point.
        return pwdEdit1.checkPwdMatch(confirmPwdStr)
    }

    /**
     * 切换到不同的view
     */
    private fun changeView(viewId: AccountOperationViewId) {
        // Posting to the main thread lets network callbacks call this. viewId is set inside the
        // posted block, so a tap that runs before the block still acts on the old step.
        ThreadProxy.getInstance().runOnMainThread {
            //显示View
            emailVerifyCl.visibility = if (viewId === AccountOperationViewId.EmailVerify) View.VISIBLE else View.GONE
            settingPwdCl.visibility = if (viewId === AccountOperationViewId.SettingPwd) View.VISIBLE else View.GONE

            //更改确定按钮上的文字
            sureBtn.text =
                if (viewId === AccountOperationViewId.EmailVerify) activity.getString(R.string.overseas_next) else activity.getString(
                    R.string.overseas_bind_confirm
                )

            //更改头部左右按钮
            if (viewId === AccountOperationViewId.EmailVerify) {
                // The email step offers only close, and the password step offers only back, so
                // from the password step the title bar leads back to the email step and does not
                // close the dialog.
                titleLayout.hideLeftGoBackBtn()
                titleLayout.showRightCloseBtn()
            } else {
                titleLayout.hideRightCloseBtn()
                titleLayout.showLeftGoBackBtn()
            }

            //更新当前的viewId
            this.viewId = viewId
        }
    }

    /**
     * 邮箱验证码校验
     */
    private fun handleCaptchaVerify() {
        //验证码校验请求bean
        val request = CaptchaVerifyBean()
        // The account is trimmed here, while the captcha request took emailEdit.getText()
        // unchanged.
        request.account = emailEdit.editText.text.toString().trim()
        request.captcha = captchaView.captchaEditText.editText.text.toString().trim()
        request.captchaType = EmailCaptchaType.BIND.id
        showLoadDialog()
        ApiRequestManager.get()
            .captchaVerify(request, object : ToastCallback() {
                override fun onSuccess(apiResult: ApiResult<Any>) {
                    //验证码校验成功，切换到设置密码界面
                    ThreadProxy.getInstance().runOnMainThread {
                        // changeView already posts to the main thread, so this makes a second,
                        // nested post.
                        changeView(AccountOperationViewId.SettingPwd)
                    }
                    // Runs at once, so the loading view can close before the step switch is drawn.
                    cancelLoadDialog()
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    cancelLoadDialog()
                }
            })
    }

    /**
     * 绑定深蓝账号
     */
    private fun handleBindBlueAccount() {
        //深蓝账号绑定请求bean
        val request = SolveZaBindBean()
        // userId and token from AccountInfoManager bind the new account to the current session.
        request.userId = AccountInfoManager.get().userId
        request.token = AccountInfoManager.get().token
        request.account = emailEdit.editText.text.toString().trim()
        // Only the MD5 digest from MD5Utils.getMD5 is sent, not the typed password; trim acts on
        // the digest string.
        request.pwd = MD5Utils.getMD5(pwdEdit1.getText()).trim()
        showLoadDialog()
        ApiRequestManager.get()
            .solvezaBind(request, object :
                ApiResultToastCallback<UserInfo>(UserInfo::class.java) {
                override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                    // If data is null, the !! throws a NullPointerException. It is caught below
                    // and reported to CrashSight, and the calls to cancelLoadDialog and cancel are
                    // skipped, so the loading view and the dialog stay open.
                    try {
                        //回调给使用者
                        listener.bindSuccess(apiResult.data!!)

                        TortenorLogger.d("深蓝账号绑定" + apiResult.data?.account + "成功")
                        cancelLoadDialog()
                        cancel()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    }
                }

                // On failure only the loading view closes. The dialog stays on the password step
                // so the user can retry, and the account, result code and message are logged.
                override fun onError(apiResult: ApiResult<Any>) {
                    cancelLoadDialog()
                    TortenorLogger.d(
                        "深蓝账号" + request.account + "绑定失败，" + apiResult.code,
                        apiResult.msg
                    )
                }
            })
    }
}
