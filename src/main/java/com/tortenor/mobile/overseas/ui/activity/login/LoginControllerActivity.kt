/*
 * Login entry activity that picks and switches among four login fragments in one container.
 * initData reads the server's email-only flag and builds a UiListener that routes fragment
 * navigation and the load dialog back to this activity. It then constructs the fragments with that
 * listener, so onCreate must call it before showing any fragment. The first fragment shown is the
 * history list when an earlier account exists, otherwise the email-only or normal index. Activity
 * results are forwarded to the Facebook and Google managers.
 */
package com.tortenor.mobile.overseas.ui.activity.login

import android.content.Intent
import android.os.Bundle

import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.fragment.login.LoginBlueAccountFragment
import com.tortenor.mobile.overseas.ui.fragment.login.LoginHistoryAccountFragment
import com.tortenor.mobile.overseas.ui.fragment.login.LoginIndexCbtFragment
import com.tortenor.mobile.overseas.ui.fragment.login.LoginIndexFragment
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.FacebookManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.GoogleManager
import com.tortenor.mobile.overseas.ui.static_.FragmentId

/**
 * 登录页Activity
 */
class LoginControllerActivity : BaseActivity() {

    private lateinit var loginFragment: LoginIndexFragment
    private lateinit var loginCbtFragment: LoginIndexCbtFragment
    private lateinit var loginBlueFragment: LoginBlueAccountFragment
    private lateinit var loginHistoryAccountFragment: LoginHistoryAccountFragment

    /**
     * This flag is set once from the server config in initData. It decides which index fragment,
     * email-only or normal, is shown and hidden in every navigation case.
     */
    private var isOnlyEmail = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_login_controller)

        // 初始化数据
        initData()

        // This needs both a last-login account and a non-empty recent-account list. If either is
        // missing, the user goes to an index fragment.
        if (AccountInfoManager.get().lastLoginAccount != null && AccountInfoManager.get().lastEightAccountList.isNotEmpty()) {
            // 之前登录过账号
            showFragment(loginHistoryAccountFragment)
        } else {
            // 之前未登录过账号
            if (isOnlyEmail) {
                showFragment(loginCbtFragment)
            } else {
                showFragment(loginFragment)
            }
        }
    }

    private fun initData() {
        // 获取SDK服务端配置
        val sdkServerConfig = UiManagerImpl.get().sdkServerConfig
        // A missing server config or flag counts as false, so the normal index fragment is used.
        isOnlyEmail = sdkServerConfig?.onlyMail ?: false
        fragmentLayoutViewId = R.id.overseas_logincontrolleractivity_fragment_container_id
        // The listener must be set before the fragments are built, because each one reads
        // uiListener when it is constructed.
        uiListener = object : UiListener {
            override fun showLoadDialog() {
                this@LoginControllerActivity.showLoadDialog()
            }

            override fun cancelLoadDialog() {
                this@LoginControllerActivity.cancelLoadDialog()
            }

            override fun gotoFragment(fragmentId: FragmentId) {
                when (fragmentId) {
                    FragmentId.LoginIndex -> {
                        if (isOnlyEmail) {
                            // Going back to the index hides the history fragment. The index
                            // variant matches the one onCreate would choose.
                            showFragmentAndHideLastFragment(loginCbtFragment, loginHistoryAccountFragment)
                        } else {
                            showFragmentAndHideLastFragment(loginFragment, loginHistoryAccountFragment)
                        }
                    }
                    FragmentId.LoginBlueAccount -> {
                        if (isOnlyEmail)
                            // The hidden fragment is the index variant in use, since the
                            // blue-account page is reached from it.
                            showFragmentAndHideLastFragment(loginBlueFragment, loginCbtFragment)
                        else
                            showFragmentAndHideLastFragment(loginBlueFragment, loginFragment)
                    }
                    // Unlike the other cases, no fragment is hidden here.
                    FragmentId.LoginHistoryAccount -> showFragment(loginHistoryAccountFragment)
                    else -> {}
                }
            }

            override fun changeUserInfo() {}
        }

        loginFragment = LoginIndexFragment(uiListener)
        loginCbtFragment = LoginIndexCbtFragment(uiListener)
        loginBlueFragment = LoginBlueAccountFragment(uiListener)
        loginHistoryAccountFragment = LoginHistoryAccountFragment(uiListener)
    }

    /**
     * Every result, whatever its request code, is passed to both the Facebook and the Google
     * manager after super has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Facebook相关事件回调
        FacebookManager.get().onActivityResult(requestCode, resultCode, data)
        // Google相关事件回调
        GoogleManager.get().onActivityResult(requestCode, resultCode, data)

        if (resultCode == 1000) {
            super.onActivityResult(requestCode, resultCode, data)
        }
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
