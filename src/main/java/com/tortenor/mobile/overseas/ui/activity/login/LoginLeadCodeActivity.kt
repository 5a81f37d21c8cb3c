/*
 * Lets a user sign in with a numeric user id and a password typed into two custom edit fields,
 * sent through ApiRequestManager.leadCodeLogin. The sure button validates both fields, then builds
 * a LeadCodeLoginBean with the password Base64-encoded as UTF-8, shows a loading dialog and waits
 * for the callback. On success the user info is stored under the LEAD_CODE account type, token
 * refresh starts and finishAll is called. Error code ACCOUNT_DELETE_CODE_4117 opens a cool-down
 * dialog instead of a toast. That dialog can call the listener built in initData, which repeats
 * the same request with reactivate set to true.
 */
package com.tortenor.mobile.overseas.ui.activity.login

import android.os.Bundle
import android.util.Base64
import android.widget.Button
import android.widget.ImageButton
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.dialog.accountDelete.CoolDownLoginTipDialog
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.LeadCodeLoginBean
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.AccountReactivateListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.widget.CustomEditText
import java.nio.charset.Charset
import com.tortenor.mobile.overseas.ui.static_.ErrorCode

class LoginLeadCodeActivity : BaseActivity() {
    private lateinit var backBtn: ImageButton
    private lateinit var sureBtn: Button
    private lateinit var leadCodeIdEdit: CustomEditText
    private lateinit var leadCodePwdEdit: CustomEditText
    private var accountReactivateListener: AccountReactivateListener? = null

    /**
     * initView must run before initEvent because the click handlers bind to the lateinit buttons.
     * initData must run before any error, since the cool-down dialog reads the listener with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_login_leadcode)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        backBtn = findViewById(R.id.overseas_leadcodeloginactivity_back_btn_id)
        sureBtn = findViewById(R.id.overseas_leadcodeloginactivity_sure_btn_id)
        leadCodeIdEdit = findViewById(R.id.overseas_leadcodeloginactivity_leadcodeid_edit_id)
        leadCodePwdEdit = findViewById(R.id.overseas_leadcodeloginactivity_leadcodepwd_edit_id)
    }

    private fun initData() {
        // Only the LEAD_CODE account type triggers a retry; any other id passed to reactivate is
        // ignored.
        accountReactivateListener = object : AccountReactivateListener {
            override fun reactivate(accountType: Int) {
                if (accountType == AccountType.LEAD_CODE.id) {
                    handleLeadCodeLogin(true)
                }
            }
        }
    }

    private fun initEvent() {
        SingleClickUtils.onClick(backBtn) {
            finish()
        }
        // A request is sent only when both field checks pass; otherwise the click does nothing
        // further.
        SingleClickUtils.onClick(sureBtn) {
            if (checkEdit()) {
                handleLeadCodeLogin(false)
            }
        }
    }

    /**
     * The checks short-circuit: the password check runs only after the id check succeeds.
     */
    private fun checkEdit(): Boolean {
        if (!leadCodeIdEdit.checkLeadCodeId()) {
            return false
        }
        if (!leadCodePwdEdit.checkLeadCodePwd()) {
            return false
        }
        return true
    }

    /**
     * isReactivate is false for a normal sign-in from the button and true when the cool-down
     * dialog asks to reactivate the account.
     */
    private fun handleLeadCodeLogin(isReactivate: Boolean) {
        val body = LeadCodeLoginBean()
        try {
            // toLong throws on empty or non-numeric text such as "12a"; the catch below then
            // reports it and no request is sent.
            body.userId = leadCodeIdEdit.editText.text.toString().toLong()
            body.reactivate = isReactivate
            val pwd = leadCodePwdEdit.text.trim().toString()
            // Example: the password "abc" is sent as "YWJj". NO_WRAP keeps the output on one line
            // with no trailing newline.
            body.yinjiCode = Base64.encodeToString(pwd.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)
        } catch (e: Exception) {
            // The method returns before showLoadDialog, so a failed body never leaves a loading
            // dialog open.
            CrashSightUtils.get().postAccountJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            return
        }
        // Both callback branches close this dialog: onSuccess in its finally block and onError
        // after handling the failure.
        showLoadDialog()
        ApiRequestManager.get().leadCodeLogin(body, object : ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                try {
                    TortenorLogger.d("引继码${apiResult.data?.userId}登录成功")
                    // data!! throws when the response has no data; the catch turns that into a
                    // server-data-error toast.
                    handleLeadCodeLoginSuccess(apiResult.data!!)
                } catch (e: Exception) {
                    ToastUtils.show(getString(R.string.overseas_server_data_error))
                    e.printStackTrace()
                    CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                } finally {
                    cancelLoadDialog()
                }
            }

            override fun onError(apiResult: ApiResult<Any>) {
                handleAccountLoginFail(apiResult)
                TortenorLogger.d("引继码${leadCodeIdEdit.editText.text}登录失败")
                cancelLoadDialog()
            }
        })
    }

    private fun handleLeadCodeLoginSuccess(userInfo: UserInfo) {
        // handleLoginSuccess is posted to the main thread, and its exceptions are reported rather
        // than rethrown.
        ThreadProxy.getInstance().runOnMainThread{
            try {
                handleLoginSuccess(userInfo)
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            }
        }
    }

    /**
     * A null result falls to the else branch, so the toast would read "null(null)".
     */
    private fun handleAccountLoginFail(apiResult: ApiResult<Any>?) {
        when (apiResult?.code) {
            // Account is in the deletion cool-down period
            ErrorCode.ACCOUNT_DELETE_CODE_4117 -> {
                accountDeleteCoolDownLogin()
            }
            else -> {
                ToastUtils.show("${apiResult?.msg}(${apiResult?.code})")
            }
        }
    }

    private fun accountDeleteCoolDownLogin() {
        ThreadProxy.getInstance().runOnMainThread{
            // The dialog is attached to whatever activity ContextUtils currently holds, which may
            // not be this one; when that is null, nothing is shown.
            ContextUtils.get().activity?.let {
                CoolDownLoginTipDialog(it, AccountType.LEAD_CODE.id, accountReactivateListener!!).show()
            }
        }
    }

    private fun handleLoginSuccess(userInfo: UserInfo) {
        // The user info is stored before token refresh starts. Then the success tip is shown and
        // the login screens are closed.
        AccountInfoManager.get().updateUserInfo(userInfo, AccountType.LEAD_CODE.id)
        AccountInfoManager.get().startRefreshToken()
        showLoginSuccessTip()
        finishAll()
    }
}
