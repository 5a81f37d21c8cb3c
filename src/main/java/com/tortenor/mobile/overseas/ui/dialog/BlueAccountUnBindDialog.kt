/*
 * Unbinds an email account after checking a captcha sent to that email. The tip shows the email,
 * the captcha button asks for a captcha of the unbind type for it, and the confirm button checks
 * the typed captcha locally before sending the unbind request. The request carries the current
 * user id and token from AccountInfoManager, the email and the trimmed captcha. On success the
 * listener gets the email account type and the returned user info, and the dialog closes.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortenor.mobile.commonbase.utils.SingleClickUtils.Companion.onClick
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.SolveZaCaptchaBean
import com.tortenor.mobile.overseas.ui.http.request.SolveZaUnBindBean
import com.tortenor.mobile.overseas.ui.http.response.UnbindUserInfo
import com.tortenor.mobile.overseas.ui.listener.AccountOperateDialogListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.EmailCaptchaType
import com.tortenor.mobile.overseas.ui.utils.EditTextCheckUtils
import com.tortenor.mobile.overseas.ui.view.GetCaptchaLayout
import com.tortenor.mobile.overseas.ui.view.TitleLayout

/**
 * The email is used three times: in the tip text, in the captcha request and in the unbind
 * request.
 */
class BlueAccountUnBindDialog(
    activity: Activity, val email: String,
    val listener: AccountOperateDialogListener
) : BaseDialog(activity) {

    private lateinit var titleLayout: TitleLayout
    private lateinit var emailVerifyCl: ConstraintLayout
    private lateinit var emailTipTv: TextView
    private lateinit var captchaView: GetCaptchaLayout
    private lateinit var sureBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_blueaccountunbind)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        titleLayout = findViewById(R.id.overseas_blueaccountunbinddialog_title_tv_id)
        emailVerifyCl = findViewById(R.id.overseas_blueaccountunbinddialog_emailverify_view_id)
        sureBtn = findViewById(R.id.overseas_blueaccountunbinddialog_btn_id)

        // The tip and captcha views sit inside the email verify layout, so they are found through
        // it and not through the dialog root.
        emailTipTv = emailVerifyCl.findViewById(R.id.overseas_usercenteremailverifyview_tip_tv_id)
        captchaView = emailVerifyCl.findViewById(R.id.overseas_usercenteremailverifyview_captcha_view_id)
    }

    @SuppressLint("StringFormatInvalid")
    private fun initData() {
        val emailTipTemplate = activity
            .getString(R.string.overseas_usercenter_emailverify_tip)
        emailTipTv.text = String.format(emailTipTemplate, email)

        sureBtn.text = activity.getString(R.string.overseas_confirm)
    }

    private fun initEvent() {
        titleLayout.rightCloseBtn.onClick {
            cancel()
        }

        captchaView.captchaBtn.onClick {
            // The captcha type marks this code as one for unbinding, so it is checked against the
            // unbind request that sends it back.
            val captchaBean = SolveZaCaptchaBean().also {
                it.userId = AccountInfoManager.get().userId
                it.token = AccountInfoManager.get().token
                it.account = email
                it.captchaType = EmailCaptchaType.UN_BIND.id
            }

            // The captcha view is given the filled request bean and sends it itself.
            captchaView.getCaptcha(captchaBean)
        }

        sureBtn.onClick {
            // The trimmed captcha is checked before any request is made. If it fails, the check's
            // message is toasted when it has one, and nothing is sent.
            val checkResult = EditTextCheckUtils
                .checkCaptcha(captchaView.captchaEditText.editText.text.toString().trim())
            if (!checkResult.isSuccess) {
                checkResult.msg?.let { m ->
                    ToastUtils.show(m)
                }
                return@onClick
            }

            handleBlueAccountUnbind()
        }
    }

    private fun handleBlueAccountUnbind() {
        val unBindBean = SolveZaUnBindBean().also {
            it.userId = AccountInfoManager.get().userId
            it.token = AccountInfoManager.get().token
            it.account = email
            // The captcha is read and trimmed again here, so the value sent is the same one that
            // passed the check on confirm.
            it.captcha = captchaView.captchaEditText.editText.text.toString().trim()
        }

        // Both callbacks below close this loading dialog first, whatever the result.
        showLoadDialog()
        ApiRequestManager.get().solvezaUnBind(unBindBean, object : ApiResultToastCallback<UnbindUserInfo>(
                UnbindUserInfo::class.java) {
                override fun onSuccess(apiResult: ApiResult<UnbindUserInfo>) {
                    try {
                        cancelLoadDialog()
                        // If the data is null or not UnbindUserInfo, the cast throws. The catch
                        // then shows a server data error, reports the exception and leaves the
                        // dialog open.
                        listener.unBindSuccess(AccountType.EMAIL.id, apiResult.data as UnbindUserInfo)
                        cancel()
                    } catch (e: Exception) {
                        ToastUtils.show(activity.getString(R.string.overseas_server_data_error))
                        e.printStackTrace()
                        CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
                    }
                }

                override fun onError(apiResult: ApiResult<Any>) {
                    cancelLoadDialog()

                    // A result marked as success that still arrives through onError counts as a
                    // completed unbind, but with no user info. The listener gets null. Any other
                    // error only closes the loading dialog, and this dialog stays open.
                    if (apiResult.isSuccess) {
                        listener.unBindSuccess(AccountType.EMAIL.id, null)
                        cancel()
                    }
                }
            })
    }
}
