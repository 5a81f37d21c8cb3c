package com.tortenor.mobile.overseas.ui.activity.login

import android.os.Bundle

import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.fragment.login.blueAccount.LoginFragment

/**
 * 蓝号登录Activity
 */
open class LoginBlueAccountActivity : BaseActivity() {

    private lateinit var loginFragment: LoginFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_login_blueaccount)

        // 初始化数据
        initData()
        showFragment(loginFragment)
    }

    private fun initData() {
        // The container id must be set before showFragment runs in onCreate.
        fragmentLayoutViewId = R.id.overseas_loginblueaccountactivity_framelayout_id
        // The listener is passed: the no-argument constructor is the recreation guard and finishes
        // the current activity.
        loginFragment = LoginFragment(uiListener, null)
    }
}
