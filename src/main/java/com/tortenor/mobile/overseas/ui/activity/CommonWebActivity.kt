/*
 * Shows the web page named by the "url" intent extra in a full-screen activity with a transparent
 * WebView, and closes at once when that extra is missing or empty. onCreate inflates the layout,
 * sets up the WebView through initWebView, loads the trimmed URL and then switches the window to
 * full screen. The two inner clients share the activity's loading dialog and views. Progress and
 * page-start callbacks show the dialog, page completion dismisses it and copies the page title,
 * and a main-frame load error swaps the WebView for the error text.
 */
package com.tortenor.mobile.overseas.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.StringUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity

class CommonWebActivity : BaseActivity() {

    private var mWebView: WebView? = null
    private var closeBtn: ImageButton? = null
    private var confirmBtn: Button? = null
    private var errorText: TextView? = null
    private var sdkLoading:SdkLoading? = null
    private var titleText:TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mUrl = intent.getStringExtra("url")
        // Rejecting an empty extra before setContentView means no view is looked up or configured
        // for a page that will never load.
        if (StringUtils.isEmptyOrNull(mUrl)) {
            finish()
            return
        }
        setContentView(R.layout.overseas_activity_commonweb)
        mWebView = findViewById(R.id.overseas_commonweb_id)
        confirmBtn = findViewById(R.id.overseas_commonweb_confirm_btn_id)
        errorText = findViewById(R.id.overseas_commonweb_error_text_id)
        sdkLoading = SdkLoading(this)
        titleText = findViewById(R.id.overseas_commonweb_title_tv_id)
        closeBtn?.setOnClickListener {
            finish()
        }
        confirmBtn?.setOnClickListener {
            finish()
        }
        initWebView()
        // The !! relies on the check above having rejected a null extra, and surrounding spaces
        // are trimmed before loading.
        loadUrl(mUrl!!.trim())
        TortenorLogger.d("loadUrl mUrl:" + mUrl)
        // Both window dimensions are set to MATCH_PARENT first, then UIScreenUtils applies its own
        // full-screen handling on top.
        setFullScreen()
    }

    private fun loadUrl(mUrl: String) {
        mWebView?.loadUrl(mUrl)
    }

    private fun setFullScreen() {
        val layoutParams = window.attributes
        layoutParams.width = (WindowManager.LayoutParams.MATCH_PARENT)
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams

        UIScreenUtils.setFullScreen(this)

    }

    private fun initWebView() {
        // This has to run after mWebView is looked up in onCreate; the !! throws if the layout has
        // no such view.
        val settings = mWebView!!.settings
        settings.blockNetworkImage = false
        settings.blockNetworkLoads = false
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.useWideViewPort = true // 将图片调整到适合webView的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        settings.builtInZoomControls = false
        settings.setSupportZoom(false) // 设置是否支持变焦
        settings.displayZoomControls = false

        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.domStorageEnabled = true
        mWebView?.webChromeClient = CommonWebChromeClient()
        mWebView?.webViewClient = CommonWebViewClient()
        // The transparent colour and zero alpha let whatever is behind the activity show through;
        // finish puts the alpha back to 255.
        mWebView?.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        mWebView?.background?.alpha = 0
    }

    private fun showErrorMsg() {
        // The error text takes the WebView's visible place, and the dialog is dismissed so it does
        // not stay over the message.
        mWebView?.visibility = View.INVISIBLE
        errorText?.visibility = View.VISIBLE
        sdkLoading?.dismiss()
    }

    inner class CommonWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            TortenorLogger.dInModule("newProgress  =  $newProgress")
            // A report of 40 shows the dialog and 100 dismisses it, so show can be called many
            // times during one load.
            if (newProgress < 100) {
                sdkLoading?.show()
            } else {
                sdkLoading?.dismiss()
            }
        }
    }

    inner class CommonWebViewClient : WebViewClient() {
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            sdkLoading?.show()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            sdkLoading?.dismiss()
            // The title comes from the loaded document, so the title view is updated only once a
            // page finishes.
            titleText?.text = view?.title
        }

        /**
         * This fires for subresource failures as well as the main page; only a main-frame failure
         * hides the whole page.
         */
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            // Failures of images, scripts or other subresources, or a null error, leave the page
            // as it is.
            if(error!=null && request?.isForMainFrame == true) {
                TortenorLogger.dInModule("CommonWebActivity onReceivedHttpError： ${error.description}")
                showErrorMsg()
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            // HTTP status errors are only logged, so a main page answered with 404 still stays
            // visible instead of the error text.
            if (errorResponse != null) {
                TortenorLogger.dInModule("CommonWebActivity onReceivedHttpError：  ${errorResponse.statusCode}")
            }
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            // This runs once for every resource the page loads, so the script below resets the
            // body background again each time.
            super.onLoadResource(view, url)
            // Keep the page body background transparent
            mWebView?.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='#00000000'};getSub();")
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // A null request becomes the string "null", which fails the scheme test below and so
            // is blocked.
            val url = request?.url.toString().trim()
            TortenorLogger.d("shouldOverrideUrlLoading url:$url")
            // Returning false lets the WebView load the URL itself, while true cancels it. For
            // example, "mailto:a" is cancelled and nothing else opens it.
            if (url.startsWith("http") || url.startsWith("https")) {
                return false
            } else {
                return true
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        // The WebView is destroyed before the base class finishes tearing down the activity.
        mWebView?.destroy()
        super.onDestroy()
    }

    override fun finish() {
        // This undoes the zero alpha set in initWebView before the activity closes.
        mWebView?.background?.alpha = 255
        super.finish()
    }
}
