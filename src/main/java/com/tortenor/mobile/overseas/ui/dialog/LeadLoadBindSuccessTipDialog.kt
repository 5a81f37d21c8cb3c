/*
 * Shows the lead code ID and password after a bind, lets the user copy the ID, and on closing logs
 * out and finishes the host activity. onCreate inflates the layout and then runs initView,
 * initData and initEvent in that order; the later two read the lateinit views that initView
 * assigns, so swapping the order would throw. initData also fetches the clipboard service that the
 * copy click uses later.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.UiManagerImpl
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog

class LeadLoadBindSuccessTipDialog(activity: Activity, leadCodeId: String, leadCodePwd: String) :
    BaseDialog(activity) {
    private lateinit var copyBtn: Button
    private lateinit var sureBtn: Button
    private lateinit var leadCodeIdTv: TextView
    private lateinit var leadCodePwdTv: TextView
    private val leadCodeId: String
    private val leadCodePwd: String

    /**
     * Set in initData; it stays null only if the click handler runs before initData, in which case
     * the safe call below copies nothing.
     */
    private var mClipboardManager: ClipboardManager? = null

    init {
        this.leadCodeId = leadCodeId
        this.leadCodePwd = leadCodePwd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_leadcodebindsuccesstip)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        copyBtn = findViewById(R.id.overseas_leadcodebindsuccesstipdialog_copyid_btn_id)
        sureBtn = findViewById(R.id.overseas_leadcodebindsuccesstipdialog_sure_btn_id)
        leadCodeIdTv = findViewById(R.id.overseas_leadcodebindsuccesstipdialog_id_tv_id)
        leadCodePwdTv = findViewById(R.id.overseas_leadcodebindsuccesstipdialog_pwd_tv_id)
    }

    private fun initData() {
        leadCodeIdTv.text = leadCodeId
        leadCodePwdTv.text = leadCodePwd

        mClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    private fun initEvent() {
        SingleClickUtils.onClick(copyBtn) {
            try {
                // Copies the ID text view's contents, which initData set from leadCodeId, as a
                // plain-text clip with no label.
                mClipboardManager?.setPrimaryClip(
                    ClipData.newPlainText(
                        null,
                        leadCodeIdTv.text
                    )
                )
                // The toast message comes from the activity that ContextUtils reports as current;
                // if that is null, the string is null too.
                ToastUtils.show(
                    ContextUtils.get().activity.let {
                        it?.getString(R.string.overseas_copy_success)
                    }
                )
            } catch (e: Exception) {
                // Any failure while copying or toasting is reported to CrashSight and printed, not
                // rethrown, so a failed copy never crashes the dialog.
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
        SingleClickUtils.onClick(sureBtn) {
            cancel()
        }
    }

    /**
     * Every cancel path, including the confirm button, dismisses the dialog, then logs the user
     * out, then finishes the activity passed to the constructor.
     */
    override fun cancel() {
        super.cancel()
        UiManagerImpl.get().logout()
        activity.finish()
    }
}
