/*
 * Entry login screen: it shows back or close controls depending on whether a previous login is
 * stored, and it sends the email button to the account login screen through the listener. It
 * forwards returned activity results to the Facebook and Google managers. A result code of 1000
 * carrying agreement stores the agreement flag, hides the content and finishes login by saving
 * user info, starting token refresh and opening the welcome screen.
 */
package com.tortenor.mobile.overseas.ui.fragment.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.fragment.base.BaseFragment
import com.tortenor.mobile.overseas.ui.http.response.UserInfo
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.FacebookManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.GoogleManager
import com.tortenor.mobile.overseas.ui.static_.FragmentId
import com.tortenor.mobile.overseas.ui.view.TitleLayout

class LoginIndexCbtFragment(uiListener: UiListener?) : BaseFragment(uiListener) {

    private lateinit var titleLayout: TitleLayout
    private lateinit var contentViewCl: ConstraintLayout
    private lateinit var emailBtn: ConstraintLayout

    /**
     * Saved to the account manager by handleAccountInfoAndSkip only when non-null.
     */
    private var tempUserInfo: UserInfo? = null

    constructor() : this(null) {
        TortenorLogger.d("uiListener为null，销毁该${ContextUtils.get().activity}")
        ContextUtils.get().activity?.finish()
    }

    override fun getFragmentId(): FragmentId {
        return FragmentId.LoginIndex
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.overseas_activity_login_index_cbt, null)
        titleLayout = view.findViewById(R.id.overseas_loginindexcbtactivity_title_tv_id)
        contentViewCl = view.findViewById(R.id.overseas_loginindexcbtactivity_cl_id)
        emailBtn = view.findViewById(R.id.overseas_loginindexcbtactivity_emaillogin_cl_id)
        initView()
        initData()
        initEvent()
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initView() {
        val lastLoginAccountInfo = AccountInfoManager.get().lastLoginAccount
        // With no stored last login there is nothing to go back to, so only close is offered;
        // otherwise only back is offered.
        if (lastLoginAccountInfo == null) {
            titleLayout.showRightCloseBtn()
            titleLayout.hideLeftGoBackBtn()
        } else {
            titleLayout.showLeftGoBackBtn()
            titleLayout.hideRightCloseBtn()
        }
    }

    private fun initEvent() {
        titleLayout.leftGoBackBtn?.let { SingleClickUtils.onClick(it) {
            // Pops the last back-stack entry of the manager holding this screen, such as an entry
            // pushed by showFragment.
            this.requireFragmentManager().popBackStack()
        } }
        titleLayout.rightCloseBtn?.let { SingleClickUtils.onClick(it) {
            this.activity?.finish()
        } }
        emailBtn.let { SingleClickUtils.onClick(it) {
            handleBlueAccountLogin()
        } }
    }

    private fun handleBlueAccountLogin() {
        // With a null listener the tap does nothing.
        uiListener?.gotoFragment(FragmentId.LoginBlueAccount)
    }

    private fun handleAccountInfoAndSkip() {
        tempUserInfo?.let {
            AccountInfoManager.get().updateUserInfo(it, it.accountType)
        }
        // Token refresh and the welcome screen run even when tempUserInfo is null.
        AccountInfoManager.get().startRefreshToken()
        showLoginSuccessTip()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to both sign-in managers first, whatever its code.
        FacebookManager.get().onActivityResult(requestCode, resultCode, data)
        GoogleManager.get().onActivityResult(requestCode, resultCode, data)

        if (resultCode == 1000) {
            // The check passes only when the extra is the String "true"; any other value or type
            // leaves the screen as it is.
            val isAgreeProtocol = data?.extras?.get("is_agree_protocl")
            if (isAgreeProtocol == "true") {
                // Hidden before the welcome screen opens, so the login controls are not shown
                // while showLoginSuccessTip finishes the activity.
                contentViewCl.visibility = View.INVISIBLE
                // Agreement is stored in the "BaseSdkLocalConfig" preferences under
                // "tortenor_agree_protocol".
                SharedPreferencesUtils.setBoolean(
                    this.activity,
                    "BaseSdkLocalConfig",
                    "tortenor_agree_protocol",
                    true
                )
                handleAccountInfoAndSkip()
            }
        }
    }

    private fun initData() {

    }

}
