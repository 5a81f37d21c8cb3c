/*
 * Shows one of two device-mismatch tips, selected by the type passed in, and closes on confirm. It
 * reuses the account-bind-success tip layout, so only the message text changes. initView must run
 * before initData, which writes into the tip view.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.static_.SystemDiffViewId

class SystemDiffTipDialog(activity: Activity, val type: Int) : BaseDialog(activity) {

    private lateinit var tip: TextView
    private lateinit var sureBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountbindsuccess_tip)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip = findViewById(R.id.overseas_accountbindsuccesstipdialog_tv_id)
        sureBtn = findViewById(R.id.overseas_accountbindsuccesstipdialog_btn_id)
    }

    private fun initData() {
        // Type is compared with the ids of SystemDiffViewId UNBIND and DELETE; any other value
        // leaves the layout's default text in place.
        if (type == SystemDiffViewId.UNBIND.id) {
            tip.text = activity.getString(R.string.overseas_ios_unbind_diff_devices_tip)
        } else if (type == SystemDiffViewId.DELETE.id) {
            tip.text = activity.getString(R.string.overseas_ios_delete_diff_devices_tip)
        }
    }

    private fun initEvent() {
        // The confirm button only cancels the dialog; nothing else happens after it closes.
        SingleClickUtils.onClick(sureBtn) {
            cancel()
        }
    }
}
