/*
 * Asks the user to confirm account deletion. The back button only closes the dialog, which stops
 * the flow. The next button opens DeleteProtocolDialog and then closes this one.
 */
package com.tortenor.mobile.overseas.ui.dialog.accountDelete

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog

/**
 * Describe 确认是否注销账户弹窗
 */
class ConfirmTipDialog(activity: Activity) : BaseDialog(activity) {
    private lateinit var tip1: TextView
    private var tip2: TextView? = null
    private lateinit var backBtn: Button
    private lateinit var nextBtn: Button
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountdelete_confirmtip)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip1 = findViewById(R.id.overseas_accountdeleteconfirmtipdialog_tip1_tv_id)
        backBtn = findViewById(R.id.overseas_accountdeleteconfirmtipdialog_back_btn_id)
        nextBtn = findViewById(R.id.overseas_accountdeleteconfirmtipdialog_next_btn_id)
    }

    private fun initData() {
        // Lets the first tip scroll inside its view when the text is longer than the view.
        tip1.movementMethod = ScrollingMovementMethod.getInstance()
    }

    private fun initEvent() {
        SingleClickUtils.onClick(backBtn) {
            // Closing here opens no other dialog, so the deletion flow ends at this point.
            cancel()
        }
        SingleClickUtils.onClick(nextBtn) {
            try {
                // The next dialog is shown before this one is cancelled. If show() throws,
                // cancel() is skipped, so this dialog stays open and the exception is only printed
                // and reported.
                DeleteProtocolDialog(activity).show()
                cancel()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
            }

        }
    }
}
