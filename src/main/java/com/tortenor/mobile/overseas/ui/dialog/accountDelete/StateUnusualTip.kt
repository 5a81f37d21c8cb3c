/*
 * Shows an informational dialog about why account deletion cannot proceed. The type value picks
 * which of two tips is visible by matching it against ids in AccountDeleteStateUnusualViewId. Both
 * tips are made scrollable and formatted with the contact email for the configured SDK area,
 * including the hidden one. The single button only closes the dialog. onCreate must run initView
 * first, since the later steps use its lateinit views.
 */
package com.tortenor.mobile.overseas.ui.dialog.accountDelete

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.static_.AccountDeleteStateUnusualViewId

class StateUnusualTip(activity: Activity, val type: Int) : BaseDialog(activity) {

    private lateinit var securityTipTv: TextView
    private lateinit var orderTipTv: TextView
    private lateinit var confirmBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountdelete_stateunusualtip)

        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        securityTipTv = findViewById(R.id.overseas_accountdeletestateunusualtipdialog_securitytip_tv_id)
        orderTipTv = findViewById(R.id.overseas_accountdeletestateunusualtipdialog_ordertip_tv_id)
        confirmBtn = findViewById(R.id.overseas_accountdeletestateunusualtipdialog_confirm_btn_id)

        // If type matches neither id, both tips are GONE and only the confirm button is visible.
        securityTipTv.visibility = if (type == AccountDeleteStateUnusualViewId.SECURITY_UNUSUAL.id) View.VISIBLE else View.GONE
        orderTipTv.visibility = if (type == AccountDeleteStateUnusualViewId.ORDER_UNUSUAL.id) View.VISIBLE else View.GONE
    }

    private fun initData() {
        // The scrolling movement method lets long tip text scroll inside the view's bounds instead
        // of being cut off.
        securityTipTv.movementMethod = ScrollingMovementMethod.getInstance()
        orderTipTv.movementMethod = ScrollingMovementMethod.getInstance()

        val areaCode = BaseSdkLocalConfig.get().sdkArea
        // As in the final tip dialog, only "jp" gets the Japanese address and any other area uses
        // the English one.
        val areaEmail = when (areaCode) {
            "jp" -> activity.getString(R.string.overseas_contact_email_jp)
            "en" -> activity.getString(R.string.overseas_contact_email_en)
            else -> activity.getString(R.string.overseas_contact_email_en)
        }

        val securityTemplate = activity.getString(R.string.overseas_accountdelete_sensitive_operation_tip)
        // Both texts are filled whatever their visibility, so each template receives the same
        // email as its format argument.
        securityTipTv.text = String.format(securityTemplate, areaEmail)

        val orderTemplate = activity.getString(R.string.overseas_accountdelete_unfulfilled_order_tip)
        orderTipTv.text = String.format(orderTemplate, areaEmail)
    }

    private fun initEvent() {
        // Confirm only dismisses; it starts no request and opens no other dialog.
        SingleClickUtils.onClick(confirmBtn) { cancel() }
    }
}
