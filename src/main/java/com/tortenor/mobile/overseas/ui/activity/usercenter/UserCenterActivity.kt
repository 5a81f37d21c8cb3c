/*
 * Shows the signed-in user's account center by filling an account label, wiring the switch-account
 * and close buttons, and placing the index fragment in the container. The calls in onCreate must
 * stay in order: initView binds the views that initData writes to, and initData creates the
 * fragment and sets the container id before showFragment uses them. The UiListener handed to the
 * fragment routes loading-dialog requests back to this activity and refreshes the label when user
 * info changes. Activity results are passed on to the Facebook and Google managers.
 */
package com.tortenor.mobile.overseas.ui.activity.usercenter

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.fragment.usercenter.UserCenterIndexFragment
import com.tortenor.mobile.overseas.ui.listener.UiListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.FacebookManager
import com.tortenor.mobile.overseas.ui.manager.account.platform.GoogleManager
import com.tortenor.mobile.overseas.ui.static_.AccountType
import com.tortenor.mobile.overseas.ui.static_.FragmentId

/**
 * Description:
 * 用户个人中心
 */
class UserCenterActivity : BaseActivity() {
    private lateinit var userIdTv: TextView
    private lateinit var switchAccountBtn: Button
    private lateinit var closeBtn: ImageButton


    private lateinit var userCenterIndexFragment: UserCenterIndexFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_usercenter_index)
        UIScreenUtils.hideSystemBars(window)
        initView()
        initData()
        initEvent()
        // This works only because initData has already set fragmentLayoutViewId and created
        // userCenterIndexFragment.
        showFragment(userCenterIndexFragment)
    }

    private fun initView() {
        userIdTv = findViewById(R.id.overseas_usercenteractivity_accountinfo_tv_id)
        switchAccountBtn = findViewById(R.id.overseas_usercenteractivity_switchaccount_btn_id)
        closeBtn = findViewById(R.id.overseas_usercenteractivity_close_btn_id)

    }


    private fun initData() {
        // The container that showFragment places fragments into, so it must be set before onCreate
        // reaches showFragment.
        this.fragmentLayoutViewId = R.id.overseas_usercenteractivity_fragment_id
        this.uiListener = object : UiListener {
            override fun showLoadDialog() {
                this@UserCenterActivity.showLoadDialog()
            }

            override fun cancelLoadDialog() {
                this@UserCenterActivity.cancelLoadDialog()
            }

            override fun gotoFragment(fragmentId: FragmentId) {
            }

            override fun changeUserInfo() {

                // changeUserInfo may be called from a worker thread, and views may only be touched
                // on the main thread, so off-main calls are posted through ThreadProxy.
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    setAccountInfo()
                } else {
                    ThreadProxy.getInstance().runOnMainThread {
                        setAccountInfo()
                    }
                }
            }
        }
        // The fragment receives the listener, so its dialog and user-info calls reach this
        // activity.
        userCenterIndexFragment = UserCenterIndexFragment(this.uiListener)
        // This fills the label at startup and needs userIdTv, which initView has already bound.
        setAccountInfo()
    }

    private fun setAccountInfo() {
        // This maps the stored numeric type id to a localized platform name. A null current user
        // or an unknown id gives an empty string, so with no user the label reads " : null"
        // because Kotlin prints a null template value as null.
        val accountType =
            when (AccountInfoManager.get().currentUserInfo?.accountType) {
                AccountType.EMAIL.id -> {
                    getString(AccountType.EMAIL.platform)
                }

                AccountType.FACEBOOK.id -> {
                    getString(AccountType.FACEBOOK.platform)
                }

                AccountType.GOOGLE.id -> {
                    getString(AccountType.GOOGLE.platform)
                }

                AccountType.VISITOR.id -> {
                    getString(AccountType.VISITOR.platform)
                }

                AccountType.LEAD_CODE.id -> {
                    getString(AccountType.LEAD_CODE.platform)
                }

                else -> ""
            }
        userIdTv.text = "$accountType : ${AccountInfoManager.get().currentUserInfo?.account}"
    }

    private fun initEvent() {

        // This logs out through UiManagerImpl and then closes the center.
        SingleClickUtils.onClick(switchAccountBtn) {
            //点击滚回登录界面
            UiManagerImpl.get().logout()
            finish()
        }


        SingleClickUtils.onClick(closeBtn) {
            finish()
        }
    }

    /**
     * Sign-in results for requests started from this screen are forwarded to both platform
     * managers, and each receives every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FacebookManager.get().onActivityResult(requestCode, resultCode, data)
        GoogleManager.get().onActivityResult(requestCode, resultCode, data)
    }
}
