/*
 * Shows the web page named by the intent's "url" extra full screen in a WebView, with close and
 * refresh buttons, a loading dialog and an error text. onCreate finishes at once when the URL is
 * empty, and otherwise inflates the views, configures the WebView through initWebView and loads
 * the trimmed URL. The two inner client classes drive the UI from WebView callbacks: a page start
 * spins the refresh button and shows loading, and a main-frame failure calls showErrorMsg. The
 * mainFrameFailed flag carries that failure from the error callbacks to onPageFinished so the
 * finish callback does not re-show a failed page.
 */
package com.tortenor.mobile.overseas.frame.activity

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.StringUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.frame.R

import kotlin.stackTraceToString

/**
 * 问卷星打开的activity
 */
class SoJumpActivity : Activity() {
    private var mWebView: WebView? = null
    private var titleView: ConstraintLayout? = null
    private var errorText:TextView?=null
    /**
     * Assigned in onCreate only after the URL check passes, so it is read only on an activity that
     * got past that check.
     */
    private lateinit var refreshAnimation: Animation
    private lateinit var interpolator: LinearInterpolator
    private var closeBtn:ImageButton?=null
    private var refreshBtn:ImageButton?=null
    private var sdkLoading: SdkLoading? = null
    /**
     * Set by showErrorMsg, cleared by onPageStarted and read by onPageFinished, which the WebView
     * still calls after a failed main-frame load.
     */
    private var mainFrameFailed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageUtils.setLanguage(this)
        // 问卷星页面跳转的url
        val url = intent.getStringExtra("url")
        TortenorLogger.d("打开的问卷星链接url：${url}")
        // Returning before setContentView leaves every nullable view field null, so the null-safe
        // calls in onDestroy then do nothing.
        if(StringUtils.isEmptyOrNull(url)) {
            finish()
            return
        }
        setContentView(R.layout.frame_activity_sojumpweb)
        mWebView = findViewById<WebView>(R.id.frame_sojumpactivity_webview_id)
        titleView = findViewById<ConstraintLayout>(R.id.frame_sojumpactivity_title_cl_id)
        refreshBtn =
            findViewById<ImageButton>(R.id.frame_sojumpactivity_refresh_btn_id)
        closeBtn =
            findViewById<ImageButton>(R.id.frame_sojumpactivity_close_btn_id)
        errorText =
            findViewById<TextView>(R.id.frame_sojumpactivity_error_text_id)
        sdkLoading = SdkLoading(this)
        refreshAnimation =
            AnimationUtils.loadAnimation(this, R.anim.frame_refresh_anim)
        interpolator = LinearInterpolator() // 不停顿
        refreshAnimation.setInterpolator(interpolator) // 设置插入器
        closeBtn?.setOnClickListener {
            finish()
        }

        // Refresh reloads the URL from the intent, not the page the WebView currently shows; the
        // !! holds because empty or null URLs returned above.
        refreshBtn?.setOnClickListener {
            loadUrl(url!!.trim())
        }
        // Settings and clients are applied before the first loadUrl, so the initial load already
        // reports its start, errors and progress to this activity.
        initWebView()
        setFullScreen()
        loadUrl(url!!.trim())


    }

    override fun onResume() {
        super.onResume()
        // The language is applied again on every resume, not only on creation.
        LanguageUtils.setLanguage(this);
    }


    private fun loadUrl(url:String) {
        try {
            // A throwing load is only printed; no error text is shown for it.
            mWebView?.loadUrl(url)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    private fun setFullScreen() {
        val params = window.attributes
        // The window is stretched to match its parent before the full-screen helper runs.
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        UIScreenUtils.setFullScreen(this)
    }

    /**
     * 初始化web view
     */
    private fun initWebView() {

        mWebView!!.run {
            settings.let {
                /**
                 * 用于设置是否阻塞网络图片。
                 * 默认为false，如果版本在KITKAT以下默认为true。
                 */
                it.blockNetworkImage = false

                /**
                 * 是否阻塞网络请求。
                 */
                it.blockNetworkLoads = false

                /**
                 * 是否支持JavaScript。
                 * 默认false，如果要用JS必须要设为true，否则调用JavaScript时网页无任何反应。
                 */
                it.javaScriptEnabled = true

                /**
                 * 是否自动打开JavaScript的window.open()方法。
                 * 默认为false。
                 */
                it.javaScriptCanOpenWindowsAutomatically = true

                /**
                 * 设置WebView缓存模式。
                 * 参数为LOAD_DEFAULT，根据cache-control的设置来确定缓存模式。
                 */
                it.cacheMode =
                    WebSettings.LOAD_DEFAULT

                // 缩小到合适的尺寸
                it.useWideViewPort = true
                // Together with useWideViewPort this lays the page out at its wide viewport and
                // zooms out to fit the screen width.
                it.loadWithOverviewMode = true

                it.builtInZoomControls = false      // 设置显示内置的缩放控件
                //是否支持缩放手势
                it.setSupportZoom(false)

                //不显示webview缩放按钮
                it.displayZoomControls = false

                //开启对本地文件的访问
                it.allowFileAccess = true
                //打开  DOM storage API 接口
                it.domStorageEnabled = true
            }
        }

        mWebView?.let {
            it.webChromeClient = CommonWebChromeClient()
        }


        mWebView?.let {
            it.webViewClient = CommonWebViewClient()
        }

        if(mWebView?.background != null)
            // 255 is the maximum alpha, making the WebView background fully opaque.
            mWebView?.background?.alpha = 255

    }



    /**
     * 显示错误信息的时机是，主框架遇到了错误
     */
    private fun showErrorMsg() {
        // The flag is set before hiding the page so that the onPageFinished that follows keeps the
        // error text visible.
        mainFrameFailed = true
        mWebView?.visibility = View.INVISIBLE
        errorText?.visibility = View.VISIBLE
        try {
            sdkLoading?.dismiss()
            refreshBtn?.clearAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get()
                .postSdkUIJavaException(e.message, e.stackTraceToString())
        }

    }


    /**
     * An inner class, so the callbacks can reach the activity's views, loading dialog and
     * mainFrameFailed.
     */
    inner class CommonWebViewClient: WebViewClient() {
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?,
        ): WebResourceResponse? {
            // Requests are not intercepted; the default handling is kept.
            return super.shouldInterceptRequest(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Each new load, including one started by refresh, begins with the failure cleared, so
            // a successful retry can bring the page back.
            mainFrameFailed = false
            try {
                // 开始加载的时候开始刷新动画，开启loading
                refreshBtn?.startAnimation(refreshAnimation)
                sdkLoading?.show()
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get()
                    .postSdkUIJavaException(e.message, e.stackTraceToString())
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // This undoes showErrorMsg. A refresh that finishes loading without a main-frame error
            // shows the page again and hides the error text.
            try {
                sdkLoading?.dismiss()
                refreshBtn?.clearAnimation()
                // Example: the main frame returns HTTP 500, so onReceivedHttpError sets the flag
                // and hides the page. This finish call then only stops the loading and animation.
                // A refresh clears the flag in onPageStarted, and a clean finish makes the page
                // visible again.
                if (!mainFrameFailed) {
                    mWebView?.visibility = View.VISIBLE
                    errorText?.visibility = View.INVISIBLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get()
                    .postSdkUIJavaException(e.message, e.stackTraceToString())
            }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            super.onReceivedError(view, request, error)
            // Failures of subresources such as images or scripts are ignored; only main-frame
            // network errors switch to the error view.
            if(error == null || request == null || request.isForMainFrame == false)
                return
            TortenorLogger.dInModule("SoJumpActivity onReceivedError(mainFrame): ${error.description}, url: ${request.url}");
            // 走错误码
           this@SoJumpActivity.showErrorMsg()
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?,
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            // The same main-frame filter applies to HTTP status errors, so a failing subresource
            // response leaves the page shown.
            if(errorResponse == null || request == null || !request.isForMainFrame)
                return
            TortenorLogger.dInModule("SoJumpActivity onReceivedHttpError(mainFrame): ${errorResponse.statusCode}, url: ${request.url}");
            // 走错误码
            this@SoJumpActivity.showErrorMsg()
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }
    }

    inner class CommonWebChromeClient: WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            TortenorLogger.dInModule("newProgress  =  $newProgress")
            try {
                // Loading stays up for any progress below 100 and is dismissed at 100, alongside
                // the show and dismiss done by the page start and finish callbacks.
                if (newProgress < 100) {
                    sdkLoading?.show()
                } else {
                    sdkLoading?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashSightUtils.get()
                    .postSdkUIJavaException(e.message, e.stackTraceToString())
            }
        }

    }



    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        try {
            // The dialog is dismissed and the field cleared only when it is currently showing.
            sdkLoading?.isShowing?.let {
                if (it) {
                    sdkLoading?.dismiss()
                    sdkLoading = null
                }
            }
            refreshBtn?.clearAnimation()
            // Loading is stopped before the WebView is destroyed, and the field is nulled so later
            // null-safe calls skip it.
            mWebView?.stopLoading()
            mWebView?.destroy()
            mWebView = null
        }catch (e:Exception) {
            CrashSightUtils.get()
                .postSdkUIJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
        // The superclass is still called even when cleanup throws, because that exception is
        // caught and reported above.
        super.onDestroy()
    }

}
