/*
 * Shows the account deletion agreement in a web view and lets the user continue only after ticking
 * the agreement checkbox. onCreate sizes the window and binds the views. initData loads the
 * agreement page chosen by the SDK area, and initEvent wires the buttons. On continue it opens
 * SecurityVerificationDialog and then closes itself. Whenever it regains focus, it hides the host
 * activity's system bars.
 */
package com.tortenor.mobile.overseas.ui.dialog.accountDelete

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.AccountDeleteVerifyViewId
import com.tortenor.mobile.overseas.ui.view.CommonWebView

/**
 * Describe 注销帐号协议弹窗
 */
class DeleteProtocolDialog(activity: Activity) : BaseDialog(activity) {
    private lateinit var listener: CommonWebView.CommonWebListener
    private lateinit var titleTv: TextView
    private lateinit var protocolTv: TextView
    private lateinit var protocolCheckBox: CheckBox
    private lateinit var mWebView: CommonWebView
    private lateinit var backBtn: Button
    private lateinit var nextBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_accountdelete_protocol)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        // 获取屏幕的宽高 （不全面屏）
        val rect = Rect()
        // The visible display frame leaves out areas covered by system decorations, so the 90%
        // below is taken of the area the user can see.
        window?.decorView?.getWindowVisibleDisplayFrame(rect)
        val width = rect.width()
        val height = rect.height()
        val attributes = window!!.attributes
        // Each side is set to 90% of the frame. For a 1080 x 2000 frame that is 972 x 1800, and
        // toInt() drops any fraction.
        attributes.width = (width * 0.9).toInt()
        attributes.height = (height * 0.9).toInt()
        titleTv = findViewById(R.id.overseas_accountdeleteprotocoldialog_title_tv_id)
        protocolTv = findViewById(R.id.overseas_accountdeleteprotocoldialog_readprotocol_tv_id)
        protocolCheckBox =
            findViewById(R.id.overseas_accountdeleteprotocoldialog_readprotocol_checkbox_id)
        mWebView = findViewById(R.id.overseas_accountdeleteprotocoldialog_webview_id)
        backBtn = findViewById(R.id.overseas_accountdeleteprotocoldialog_back_btn_id)
        nextBtn = findViewById(R.id.overseas_accountdeleteprotocoldialog_next_btn_id)
    }

    private fun initData() {
        listener = object : CommonWebView.CommonWebListener {
            override fun success() {
            }
        }
        mWebView.setListener(listener)
        // Any area other than exactly "jp" gets the English agreement page.
        if (BaseSdkLocalConfig.get().sdkArea == "jp") {
            mWebView.loadUrl(activity.getString(R.string.overseas_jp_deleteprotocol_url))
        } else {
            mWebView.loadUrl(activity.getString(R.string.overseas_en_deleteprotocol_url))
        }
    }

    private fun initEvent() {
        SingleClickUtils.onClick(backBtn) {
            cancel()
        }
        SingleClickUtils.onClick(nextBtn) {
            // If the box is not ticked, a toast asks the user to read and agree, and the dialog
            // stays open.
            if (!protocolCheckBox.isChecked) {
                ToastUtils.show(activity.getString(R.string.overseas_please_read_and_agree_accountdeleteprotocol_tip))
                return@onClick
            } else {
                if (AccountInfoManager.get().bindAccountList.size > 0) {
                    //弹出选择验证方式框，有绑定账号就选择绑定账号，没有直接验证图形验证码
                    SecurityVerificationDialog(
                        activity,
                        AccountDeleteVerifyViewId.CHOOSE_VERIFY_CHANNEL.id
                    ).show()
                } else {
                    //验证图形验证码
                    SecurityVerificationDialog(
                        activity,
                        AccountDeleteVerifyViewId.IMAGE_CODE_VERIFY.id
                    ).show()
                }
                // This dialog closes only on the agreed path, and only after the verification
                // dialog has been shown.
                cancel()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs every time focus returns, not only on first show, so the bars are hidden again
        // after another window has held focus.
        if (hasFocus) {
            val window = activity.window
            UIScreenUtils.hideSystemBars(window)
        }
    }

    override fun cancel() {
        val background = mWebView.background
        // A null background is skipped. Otherwise its alpha is set back to 255, fully opaque,
        // before the dialog closes.
        background?.alpha = 255
        super.cancel()
    }
}
