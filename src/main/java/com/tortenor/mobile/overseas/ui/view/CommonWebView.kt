/*
 * Wraps a WebView and an error text in a layout, shows a loading indicator on the current activity
 * while pages load, and reports a finished load through CommonWebListener.success. loadUrl resets
 * the failure state and visibility; the view client then sets loadFailed on a main-frame error,
 * which swaps in the error text and keeps success from firing when the page finishes. Link
 * navigation is taken away from the WebView, and http or https links go to
 * ProtocolUtils.openWebView. Call setListener before loadUrl to receive the callback.
 */
package com.tortenor.mobile.overseas.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.utils.ProtocolUtils

class CommonWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var listener: CommonWebListener? = null
    private var url: String? = null
    private var webTitle: String? = null
    private var mWebView: WebView? = null
    private var errorText: TextView? = null
    private var sdkLoading: SdkLoading? = null
    /**
     * Set only by a main-frame error and cleared only by loadUrl, so it covers one load attempt.
     */
    private var loadFailed = false
    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.overseas_view_common_webview, this, false)
        mWebView = view.findViewById(R.id.overseas_commonwebview_webview_id)
        errorText = view.findViewById(R.id.overseas_commonwebview_error_text_id)

        // Without a current activity sdkLoading stays null and every show and dismiss below is
        // skipped; constructing this view also passes that activity to
        // UIScreenUtils.setFullScreen.
        sdkLoading = ContextUtils.get().activity?.let {
            SdkLoading(it)
        }
        ContextUtils.get().activity?.let {
            UIScreenUtils.setFullScreen(it)
        }
        initWebView()
        addView(view)
    }

    private fun initWebView() {
        val settings = mWebView?.getSettings()
        settings?.apply {
            blockNetworkImage = false
            blockNetworkLoads = false
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true //将图片调整到适合webview的大小
            loadWithOverviewMode = true // 缩放至屏幕的大小
            domStorageEnabled = true
            builtInZoomControls = false //是否开启手势缩放
            setSupportZoom(false) //是否支持缩放功能
            displayZoomControls = false
        }

        settings?.apply {
            allowFileAccess = true
            databaseEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
        }
        val webChromeClient = CommonWebChromeClient()
        mWebView?.webChromeClient = webChromeClient
        val webViewCleint = CommonWebViewClient()
        mWebView?.webViewClient = webViewCleint

        // Together with the body script run in onLoadResource, this lets whatever lies behind the
        // view show through the page.
        mWebView?.setBackgroundColor(Color.TRANSPARENT)
        mWebView?.background?.alpha = 0;
    }

    fun setListener(listener: CommonWebListener) {
        this.listener = listener
    }

    fun loadUrl(url:String){
        this.url = url
        // Resetting before loading matters because the error and finish callbacks arrive later,
        // and a retry after a failure must show the WebView again instead of the error text.
        loadFailed = false
        mWebView?.visibility = View.VISIBLE
        errorText?.visibility = View.GONE
        mWebView?.loadUrl(url)
    }

    /**
     * Null until a page finishes; afterwards it holds the title of the last finished page.
     */
    fun getTitle():String? = webTitle

    private fun showErrorMsg() {
        // INVISIBLE rather than GONE keeps the WebView's space in the layout while the error text
        // shows.
        mWebView?.visibility = View.INVISIBLE
        errorText!!.visibility = View.VISIBLE
        sdkLoading?.dismiss()
    }

    interface CommonWebListener {
        fun success()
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
            // The title is captured even after a failed load, but success fires only when no
            // main-frame error was seen since loadUrl.
            webTitle = view?.title
            if (!loadFailed) {
                listener?.success()
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            TortenorLogger.dInModule("onReceivedError")
            // Only main-frame load errors with a non-null error switch to the error text. HTTP error
            // responses are just logged and the page stays visible.
            if (request?.isForMainFrame == true) error?.let {
                TortenorLogger.dInModule("CommonWebActivity onReceivedError：  " + it.description)
                loadFailed = true
                showErrorMsg()

            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            errorResponse?.let {
                TortenorLogger.dInModule("CommonWebActivity onReceivedHttpError：  " + it.statusCode)
            }


        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            // Runs on every loaded resource, defining and calling getSub again to set the page
            // body's background to a fully transparent color.
            mWebView?.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='#00000000'};getSub();")
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // A null request yields the string null, which falls into the non-http branch.
            val url = request?.url.toString().trim()
            TortenorLogger.d("加载的url：$url")
            // Both branches return true, so the WebView never follows a link itself: a mailto: URL
            // is dropped, while an http or https URL is handed to ProtocolUtils.openWebView.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true
            } else {
                ProtocolUtils.openWebView(request?.url.toString().trim(), true)
            }
            return true
        }

    }

    inner class CommonWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            TortenorLogger.dInModule("newProgress  =  $newProgress")
            // Shows the indicator on each progress update below 100 and dismisses it at 100, in
            // addition to the show and dismiss in onPageStarted and onPageFinished.
            if (newProgress < 100) {
                sdkLoading?.show()
            } else {
                sdkLoading?.dismiss()
            }
        }

    }
}
