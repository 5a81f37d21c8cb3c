/*
 * Displays a lead code id and name given at construction and asks the user to confirm or cancel
 * logging in with it. onCreate inflates the layout, looks up the four views, copies the two
 * strings into their text views and then registers the button handlers. initData depends on
 * initView having run first, since it writes into the lateinit views. Each button handler requests
 * dismissal before it calls the matching LeadCodeLoginConfirmListener method, so neither method
 * receives the id or name.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.listener.LeadCodeLoginConfirmListener

class LeadCodeLoginConfirmDialog(activity: Activity,
                                 private val leadCodeId:String,
                                 private val  leadCodeName:String,
                                 private val listener: LeadCodeLoginConfirmListener
                                 ): BaseDialog(activity) {
    /**
     *取消按钮
     */
    private lateinit var cancelBtn: Button

    /**
     * 确认按钮
     */
    private lateinit var sureBtn:Button

    /**
     * 引继码Id
     */
    private lateinit var leadCodeIdTv: TextView

    /**
     * 引继码名称
     */
    private lateinit var leadCodeNameTv:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_leadcodeloginconfirm)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        cancelBtn = findViewById(R.id.overseas_leadcodeloginconfirmdialog_canncel_btn_id)
        sureBtn = findViewById(R.id.overseas_leadcodeloginconfirmdialog_confirm_btn_id)
        leadCodeIdTv = findViewById(R.id.overseas_leadcodeloginconfirmdialog_id_tv_id)
        leadCodeNameTv = findViewById(R.id.overseas_leadcodeloginconfirmdialog_name_tv_id)
    }

    private fun initData() {
        // The strings are shown exactly as passed in, with no formatting or checks.
        leadCodeIdTv.text = leadCodeId
        leadCodeNameTv.text = leadCodeName
    }

    private fun initEvent() {
        SingleClickUtils.onClick(cancelBtn) {
            cancel()
            listener.cancel()
        }

        SingleClickUtils.onClick(sureBtn) {
            // Same order as the cancel button: dismiss first, then notify the listener with no
            // arguments.
            cancel()
            listener.confirm()
        }
    }
}
