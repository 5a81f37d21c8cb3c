/*
 * Tells the user that the account signing in is in its cooldown period after a deletion request,
 * and lets them back out or reactivate it. The next button passes the constructor's accountType to
 * listener.reactivate and then closes the dialog. The back button only closes the dialog and never
 * calls the listener.
 */
package com.tortenor.mobile.overseas.ui.dialog.accountDelete

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.listener.AccountReactivateListener

/**
 * Describe 账号冷静期账号登录对话框
 */
class CoolDownLoginTipDialog(
    activity: Activity,
    val accountType: Int,
    val listener: AccountReactivateListener
) : BaseDialog(activity) {
    private lateinit var tip: TextView
    private lateinit var backBtn: Button
    private lateinit var nextBtn: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountdelete_logintip)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip = findViewById(R.id.overseas_accountdeletelogintipdialog_tip_tv_id)
        backBtn = findViewById(R.id.overseas_accountdeletelogintipdialog_cancel_btn_id)
        nextBtn = findViewById(R.id.overseas_accountdeletelogintipdialog_next_btn_id)
    }

    private fun initEvent() {
        SingleClickUtils.onClick(backBtn) {
            cancel()
        }
        SingleClickUtils.onClick(nextBtn) {
            // The listener runs before cancel(), so it is called while this dialog is still
            // showing.
            listener.reactivate(accountType)
            cancel()
        }

    }

    private fun initData() {

    }

}
