/*
 * Dialog telling the user that an account was bound. It maps the passed accountType to a platform
 * name and shows it in a formatted tip. The confirm button only closes the dialog.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.static_.AccountType

class AccountBindSuccessTipDialog(
    activity: Activity,
    val accountType: Int,
) : BaseDialog(activity) {

    private lateinit var tip: TextView
    private lateinit var sureBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountbindsuccess_tip)

        // initView must run first, because initData and initEvent use the lateinit views it
        // assigns.
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip = findViewById(R.id.overseas_accountbindsuccesstipdialog_tv_id)
        sureBtn = findViewById(R.id.overseas_accountbindsuccesstipdialog_btn_id)
    }

    private fun initData() {
        // An accountType other than EMAIL, FACEBOOK or GOOGLE gives an empty name, so the tip is
        // formatted with "".
        val accountName = when (accountType) {
            AccountType.EMAIL.id -> activity.getString(AccountType.EMAIL.platform)
            AccountType.FACEBOOK.id -> activity.getString(AccountType.FACEBOOK.platform)
            AccountType.GOOGLE.id -> activity.getString(AccountType.GOOGLE.platform)
            else -> ""
        }
        val tipStr = activity.getString(R.string.overseas_accountbindsuccess_tip)
        val tipInfo = String.format(tipStr, accountName)
        tip.text = tipInfo
    }

    private fun initEvent() {
        SingleClickUtils.onClick(sureBtn) {
            cancel()
        }
    }
}
