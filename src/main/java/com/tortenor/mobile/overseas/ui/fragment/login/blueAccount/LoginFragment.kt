/*
 * Runs the email-account login screen: it validates the email and password fields, sends a login
 * request, and handles the outcome. On success it stores the returned user info, starts the token
 * refresh and shows a success tip. On failure it shows a toast, except for the deletion cool-down
 * code. That code opens a dialog whose reactivate callback resends the login with the reactivate
 * flag set. The reactivate listener is created in initData and must exist before any cool-down
 * error arrives, because the dialog dereferences it with !!.
 */
package com.tortenor.mobile.overseas.ui.fragment.login.blueAccount

import android.view.View
import android.widget.TextView
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.MD5Utils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.accountDelete.CoolDownLoginTipDialog
import com.tortenor.mobile.overseas.ui.fragment.base.BaseFragment
import com.tortenor.mobile.overseas.ui.fragment.login.blueAccount.base.BlueAccountLoginBaseFragment
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.SolveZaLoginBean
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.AccountReactivateListener
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.widget.CustomEditText
import com.tortenor.mobile.overseas.ui.static_.ErrorCode

/**
 * LoginFragment
 * 深蓝账号登录页
 */
class LoginFragment(uiListener: UiListener?, private val parentFragment: BaseFragment?) :
    BlueAccountLoginBaseFragment(uiListener) {

    /**
     * Assigned in initData and read with !! in accountDeleteCoolDownLogin, so a cool-down error
     * handled before initData runs would throw.
     */
    private var accountReactivateListener: AccountReactivateListener? = null
    private lateinit var emailEdit: CustomEditText
    private lateinit var forgotPwdTv: TextView
    private lateinit var pwdEdit: CustomEditText
    private lateinit var registerTv: TextView

    override fun getFragmentId(): FragmentId {
        return FragmentId.BlueAccountChildLogin
    }

    // Recreated by the system without a listener: close the hosting activity
    constructor() : this(null, null) {
        TortenorLogger.d("uiListener为null，销毁该${ContextUtils.get().activity}")
        ContextUtils.get().activity?.finish()
    }

    override fun initView() {
        super.initView()
        loginView.visibility = View.VISIBLE
        emailEdit = loginView.findViewById(R.id.overseas_loginblueaccountfragment_email_edit_id)
        pwdEdit = loginView.findViewById(R.id.overseas_loginblueaccountfragment_pwd_edit_id)
        registerTv = loginView.findViewById(R.id.overseas_loginblueaccountfragment_register_tv_id)
        forgotPwdTv = loginView.findViewById(R.id.overseas_loginblueaccountfragment_forgotpwd_tv_id)
    }

    override fun initData() {
        super.initData()
        titleView.titleTv.text = getString(R.string.overseas_accountlogin_title)
        sureBtn.text = getString(R.string.overseas_login)
        // Only the EMAIL account type resends the login. With reactivate set to true, handleLogin
        // re-reads whatever the two fields hold at that moment.
        accountReactivateListener = object : AccountReactivateListener {
            override fun reactivate(accountType: Int) {
                if (accountType == AccountType.EMAIL.id) {
                    handleLogin(true)
                }
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        SingleClickUtils.onClick(titleView.leftGoBackBtn) {
            // Pops the back stack of the parent's fragment manager; when parentFragment is null
            // nothing happens.
            parentFragment?.requireFragmentManager()?.popBackStack()
        }
        SingleClickUtils.onClick(sureBtn) {
            // Email is checked before password, so an invalid email stops the click before the
            // password is checked at all.
            if (checkRules()) {
                handleLogin(false)
            }
        }
        SingleClickUtils.onClick(registerTv) {
            gotoRegisterFragment()
        }
        SingleClickUtils.onClick(forgotPwdTv) {
            gotoForgotPwdFragment()
        }
    }

    private fun gotoRegisterFragment() {
        showChildFragment(
            RegisterFragment(uiListener),
            parentFragment
        )
    }

    private fun gotoForgotPwdFragment() {
        showChildFragment(
            ForgotPwdFragment(uiListener),
            parentFragment
        )
    }

    private fun checkRules(): Boolean {
        if (!emailEdit.checkEmail()) {
            return false
        }
        if (!pwdEdit.checkPwd()) {
            return false
        }
        return true
    }

    /**
     * Builds the request from the current field contents; isReactivate is false for a normal click
     * and true only from the cool-down dialog.
     */
    private fun handleLogin(isReactivate: Boolean) {
        val bean = SolveZaLoginBean()
        bean.account = emailEdit.getText()
        // Only the MD5 digest of the entered password goes into the request, never the typed text.
        bean.pwd = MD5Utils.getMD5(pwdEdit.getText())
        bean.reactivate = isReactivate
        // Both onSuccess and onError cancel this loading dialog as their first step.
        uiListener?.showLoadDialog()
        ApiRequestManager.get().solveZaLogin(bean, object :
            ApiResultSilentCallback<UserInfo>(UserInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<UserInfo>) {
                // The cast of apiResult.data to UserInfo fails if the data is null or of another
                // type. That failure, like any other exception here, shows a data-error toast and
                // reports the exception instead of the success tip.
                try {
                    uiListener?.cancelLoadDialog()
                    TortenorLogger.d("深蓝账号登录成功")
                    // The user info is stored before the token refresh starts, so the refresh
                    // begins with the new account's data in place.
                    AccountInfoManager.get().updateUserInfo(apiResult.data as UserInfo, AccountType.EMAIL.id)
                    AccountInfoManager.get().startRefreshToken()
                   this@LoginFragment.showLoginSuccessTip()
                } catch (e: Exception) {
                    ToastUtils.show(getString(R.string.overseas_server_data_error))
                    e.printStackTrace()
                    CrashSightUtils.get().postAccountJavaException(e.message,e.stackTraceToString())
                }
            }

            override fun onError(apiResult: ApiResult<Any>) {
                uiListener?.cancelLoadDialog()
                // The loading dialog is cancelled before the failure is handled, so the toast or
                // the cool-down dialog never appears behind it.
                handleAccountLoginFail(apiResult)
                TortenorLogger.d("深蓝账号登录失败")
            }
        })
    }

    private fun handleAccountLoginFail(apiResult: ApiResult<*>) {
        // 4117: account is in the deletion cool-down period
        if (apiResult.code == ErrorCode.ACCOUNT_DELETE_CODE_4117) {
            accountDeleteCoolDownLogin(AccountType.EMAIL.id)
        } else {
            // A failure with msg "x" and code 1001 shows the toast "x(1001)".
            ToastUtils.show(apiResult.msg + "(" + apiResult.code + ")")
        }
    }

    private fun accountDeleteCoolDownLogin(accountType: Int) {
        // The dialog is built on the main thread through ThreadProxy; when ContextUtils has no
        // current activity, no dialog is shown.
        ThreadProxy.getInstance().runOnMainThread(Runnable {
            ContextUtils.get().activity?.let {
                CoolDownLoginTipDialog(it, accountType, accountReactivateListener!!).show()
            }
        })
    }
}
