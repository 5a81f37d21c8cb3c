/*
 * Serves as the abstract base for account-operation screens that share one layout with a title,
 * three email sections and a confirm button. onCreate runs initView, initData and initEvent in
 * order. Subclasses that override them need to call super, or the lateinit views stay unbound and
 * initEvent throws on titleLayout. After initView every section is collapsed, so a subclass shows
 * only the one it needs.
 */
package com.tortenor.mobile.overseas.ui.activity.usercenter.base

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.view.TitleLayout

abstract class AccountOperationBaseActivity : BaseActivity() {
    /**
     * 标题
     */
    lateinit var titleLayout: TitleLayout

    /**
     * 邮箱 账号绑定的layout
     */
    lateinit var emailBindCl: ConstraintLayout

    /**
     * 邮箱验证的Layout
     */
    lateinit var emailVerifyCl: ConstraintLayout

    /**
     * 设置邮箱密码的Layout
     */
    lateinit var settingPwdCl: ConstraintLayout

    /**
     * 确定按钮
     */
    lateinit var sureBtn: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_usercenter_accountoperation)
        initView()
        initData()
        initEvent()
    }

    open fun initView() {
        titleLayout = findViewById(R.id.overseas_usercenteraccountcommonfragment_title_tv_id)
        emailBindCl = findViewById(R.id.overseas_usercenteraccountcommonfragment_emailbind_cl_id)
        emailVerifyCl = findViewById(R.id.overseas_usercenteraccountcommonfragment_emailverify_cl_id)
        settingPwdCl = findViewById(R.id.overseas_usercenteraccountcommonfragment_settingpwd_cl_id)
        sureBtn = findViewById(R.id.overseas_usercenteraccountcommonfragment_sure_btn_id)

        // Both title buttons start hidden, so the close handler set in initEvent fires only if a
        // subclass shows that button again.
        titleLayout.hideLeftGoBackBtn()
        titleLayout.hideRightCloseBtn()
        // Every section starts collapsed, and a subclass sets only its own section to VISIBLE.
        emailBindCl.visibility = View.GONE
        emailVerifyCl.visibility = View.GONE
        settingPwdCl.visibility = View.GONE
    }

    /**
     * This is empty here and is a hook for subclasses. It runs after all views are bound.
     */
    open fun initData() {
    }

    open fun initEvent() {
        SingleClickUtils.onClick(titleLayout.rightCloseBtn) {
            finish()
        }
    }

}
