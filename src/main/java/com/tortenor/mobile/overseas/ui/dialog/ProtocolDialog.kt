/*
 * Shows the page at a given URL in a dialog whose title is replaced by the page's title when
 * CommonWebView reports success. Taps outside the dialog do not close it, so the confirm button or
 * cancel is the way out. onCreate runs initView before initData, because initData uses the web
 * view and title view that initView looks up.
 */
package com.tortenor.mobile.overseas.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.dialog.base.BaseDialog
import com.tortenor.mobile.overseas.ui.view.CommonWebView

class ProtocolDialog(activity: Activity, url: String) : BaseDialog(activity) {

    private val url: String

    private lateinit var mWebView: CommonWebView
    private lateinit var titleTv: TextView
    private lateinit var sureBtn: Button
    private lateinit var listener: CommonWebView.CommonWebListener

    init {
        this.url = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_dialog_protocol)
        setCanceledOnTouchOutside(false)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        titleTv = findViewById(R.id.overseas_dialog_protocol_title_tv_id)
        mWebView = findViewById(R.id.overseas_dialog_protocol_webview_id)
        sureBtn = findViewById(R.id.overseas_dialog_protocol_sure_btn_id)
    }

    private fun initData() {
        // Kept in a field so the listener object stays referenced for the dialog's lifetime;
        // success copies the web view's current title into the header.
        listener = object : CommonWebView.CommonWebListener {
            override fun success() {
                titleTv.text = mWebView.getTitle()
            }
        }
        // The listener is attached before loadUrl so that a success callback from this load
        // reaches the title view.
        mWebView.setListener(listener)
        mWebView.loadUrl(url)
    }

    private fun initEvent() {
        SingleClickUtils.onClick(sureBtn) {
            cancel()
        }
    }
}
