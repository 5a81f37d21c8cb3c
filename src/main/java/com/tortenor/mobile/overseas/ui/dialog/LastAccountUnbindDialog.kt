/*
 * Shows a confirmation dialog whose confirm button passes accountType to
 * AccountOperateDialogListener.unBindLastConfirm and then closes the dialog, while the back button
 * only closes it. onCreate inflates the layout, then looks up the views, runs the empty initData
 * and finally registers the click handlers, so the views exist before any handler uses them. The
 * tip text comes from the layout alone.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.listener.AccountOperateDialogListener

class LastAccountUnbindDialog(activity: Activity,
                              val listener: AccountOperateDialogListener,
                              val accountType:Int
) : BaseDialog(activity) {
    /**
     * 提示文案
     */
    private lateinit var tip: TextView

    /**
     * 取消按钮
     */
    private lateinit var backBtn: Button

    /**
     * 确认按钮
     */
    private lateinit var confirmBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_lastaccountunbind_tip)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip = findViewById(R.id.overseas_lastaccountunbindtipdialog_tip_tv_id)
        backBtn = findViewById(R.id.overseas_lastaccountunbindtipdialog_canncel_btn_id)
        confirmBtn = findViewById(R.id.overseas_lastaccountunbindtipdialog_confirm_btn_id)
    }

    private fun initData() {

    }

    private fun initEvent() {

        SingleClickUtils.onClick(backBtn) {
           cancel()
        }

        SingleClickUtils.onClick(confirmBtn) {
            // The listener is told before cancel() is called, so it runs while this dialog is
            // still showing.
            listener.unBindLastConfirm(accountType)
            cancel()
        }
    }
}
