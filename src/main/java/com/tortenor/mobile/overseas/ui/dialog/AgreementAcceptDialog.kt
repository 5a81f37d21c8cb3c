/*
 * Dialog asking the user to accept the agreement. Accepting only dismisses the dialog. Refusing
 * logs the user out through UiManagerImpl and finishes the host activity.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog

class AgreementAcceptDialog(
    activity: Activity
) : BaseDialog(activity) {

    private lateinit var cancelBtn: Button
    private lateinit var acceptBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_agreement_accept)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        cancelBtn = findViewById(R.id.overseas_agreementacceptdialog_canncel_btn_id)
        acceptBtn = findViewById(R.id.overseas_agreementacceptdialog_accept_btn_id)
    }

    private fun initData() {

    }

    private fun initEvent() {
        SingleClickUtils.onClick(cancelBtn) {
            // Logout happens before finish(), so the logout call runs while the activity is still
            // alive.
            UiManagerImpl.get().logout()
            activity.finish()
        }

        SingleClickUtils.onClick(acceptBtn) {
            cancel()
        }
    }
}
