/*
 * Shows the final confirmation step of account deletion. It fills a tip with the contact email for
 * the configured SDK area, and on confirm sends a delete request built from the current account's
 * user id and token plus the uuid given to the dialog. A loading dialog covers the request. On
 * success a CommitSuccessTip is shown on the main thread and this dialog closes; on error only the
 * loading dialog is dismissed and this dialog stays open. The back button simply cancels.
 */
package com.tortenor.mobile.overseas.ui.dialog.accountDelete

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.http.callback.ToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.AccountDeleteBean
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager

/**
 * uuid is passed unchanged into the delete request when confirm is pressed.
 */
class FinalTipDialog(activity: Activity, private val uuid: String) : BaseDialog(activity) {

    private lateinit var tip1: TextView
    private lateinit var tip2: TextView
    private lateinit var backBtn: Button
    private lateinit var confirmBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountdelete_finaltip)

        // Order matters because initData and initEvent touch lateinit views assigned in initView,
        // and calling them first would throw UninitializedPropertyAccessException.
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        tip1 = findViewById(R.id.overseas_accountdeletefinaltipdialog_tip1_tv_id)
        tip2 = findViewById(R.id.overseas_accountdeletefinaltipdialog_tip2_tv_id)
        backBtn = findViewById(R.id.overseas_accountdeletefinaltipdialog_back_btn_id)
        confirmBtn = findViewById(R.id.overseas_accountdeletefinaltipdialog_confirm_btn_id)
    }

    private fun initData() {
        val areaCode = BaseSdkLocalConfig.get().sdkArea

        // Only "jp" selects the Japanese address; "en" and every other value, for example "kr",
        // fall back to the English address.
        val areaEmail = when (areaCode) {
            "jp" -> activity.getString(R.string.overseas_contact_email_jp)
            "en" -> activity.getString(R.string.overseas_contact_email_en)
            else -> activity.getString(R.string.overseas_contact_email_en)
        }

        val tip1Template = activity.getString(R.string.overseas_accountdelete_finaltip1)
        // The template takes the email as its single format argument, so a template without a
        // placeholder would simply ignore it.
        val tip1Content = String.format(tip1Template, areaEmail)
        tip1.text = tip1Content
    }

    private fun initEvent() {
        SingleClickUtils.onClick(backBtn) { cancel() }
        SingleClickUtils.onClick(confirmBtn) { handleAccountDelete() }
    }

    private fun handleAccountDelete() {
        val accountDeleteBean = AccountDeleteBean().apply {
            // userId and token are read when confirm is clicked, so they belong to whichever
            // account is signed in at that moment.
            userId = AccountInfoManager.get().userId
            token = AccountInfoManager.get().token
            uuid = this@FinalTipDialog.uuid
        }

        // Both the success and error callbacks dismiss this loading dialog, so it is not left on
        // screen after a reply.
        showLoadDialog()
        ApiRequestManager.get().accountDelete(accountDeleteBean, object : ToastCallback() {
            override fun onSuccess(result: ApiResult<Any>) {
                handleAccountDeleteSuccess()
                cancelLoadDialog()
            }

            override fun onError(result: ApiResult<Any>) {
                cancelLoadDialog()
            }
        })
    }

    private fun handleAccountDeleteSuccess() {
        // Showing the success tip and cancelling this dialog are UI calls, so they are posted to
        // the main thread instead of running on the thread that delivers the callback.
        ThreadProxy.getInstance().runOnMainThread {
            CommitSuccessTip(activity).show()
            cancel()
        }
    }
}
