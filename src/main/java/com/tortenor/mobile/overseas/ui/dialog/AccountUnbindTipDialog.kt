/*
 * Confirmation dialog shown before unbinding an account. It fills two tip lines with accountInfo
 * and colours each occurrence it finds. On confirm it hands accountType to the listener and
 * closes; cancel just closes.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.listener.AccountOperateDialogListener

class AccountUnbindTipDialog(
    activity: Activity,
    val listener: AccountOperateDialogListener,
    val accountType: Int, //当前绑定账号类型
    private val accountInfo: String, //当前绑定账号信息
) : BaseDialog(activity) {

    private lateinit var tip1: TextView
    private lateinit var tip2: TextView
    private lateinit var tip3: TextView
    private lateinit var cancelBtn: Button
    private lateinit var acceptBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountunbind_tip)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip1 = findViewById(R.id.overseas_accountunbinddialog_tip1_tv_id)
        tip2 = findViewById(R.id.overseas_accountunbinddialog_tip2_tv_id)
        tip3 = findViewById(R.id.overseas_accountunbinddialog_tip3_tv_id)
        cancelBtn = findViewById(R.id.overseas_accountunbinddialog_canncel_btn_id)
        acceptBtn = findViewById(R.id.overseas_accountunbinddialog_unbind_btn_id)
    }

    private fun initData() {
        val tipInfo1 = activity.resources.getString(R.string.overseas_accountunbinddialog_tip1)
        val tip1Info = String.format(tipInfo1, accountInfo)
        tip1.text = tip1Info

        val ssb1 = SpannableString(tip1.text)
        val index1 = tip1.text.indexOf(accountInfo)
        if (index1 >= 0) {
            // SPAN_EXCLUSIVE_INCLUSIVE means text later inserted right after the account string
            // would also take the colour, but text inserted before it would not.
            ssb1.setSpan(ForegroundColorSpan(Color.parseColor("#1E3AA7")), index1, index1 + accountInfo.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tip1.text = ssb1
        }

        val tipInfo2 = activity.resources.getString(R.string.overseas_accountunbinddialog_tip2)
        val tip2Info = String.format(tipInfo2, accountInfo)
        tip2.text = tip2Info
        // Same highlighting as tip1, computed separately because tip2's template can place
        // accountInfo at a different index.
        val ssb2 = SpannableString(tip2.text)
        val index2 = tip2.text.indexOf(accountInfo)
        if (index2 >= 0) {
            ssb2.setSpan(ForegroundColorSpan(Color.parseColor("#1E3AA7")), index2, index2 + accountInfo.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tip2.text = ssb2
        }
    }

    private fun initEvent() {
        SingleClickUtils.onClick(cancelBtn) {
            cancel()
        }

        SingleClickUtils.onClick(acceptBtn) {
            // The listener runs before cancel(), so it is called while the dialog is still
            // showing.
            listener.unBindConfirm(accountType)
            cancel()
        }
    }
}
