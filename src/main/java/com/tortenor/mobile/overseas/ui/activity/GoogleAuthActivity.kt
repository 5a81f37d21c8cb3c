/*
 * Runs a Google sign-in page inside a WebView and hands the resulting ID token back to the caller
 * as the activity result. onCreate sets up the views, reads the client id from the manifest, and
 * then loads the authorization URL. CommonWebViewClient watches each navigation until one targets
 * the callback address. At that point it turns the URL fragment into a query, pulls out the token
 * and state, and checks the state against the random value created with the activity. Success
 * returns result 200 with "id_token". Cancels and failures return 600, 602, 603 or 604 with
 * "auth_error_code" and "auth_error_msg".
 */
package com.tortenor.mobile.overseas.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.twitter.sdk.android.core.internal.network.UrlUtils

import java.net.URI
import java.security.SecureRandom

class GoogleAuthActivity : BaseActivity() {
    /**
     * This value is sent as redirect_uri, and any navigation whose URL starts with it is
     * intercepted in shouldOverrideUrlLoading rather than loaded.
     */
    private val CALLBACK_URL = "http://localhost:5000"
    private var mWebView: WebView? = null
    private lateinit var titleText: TextView
    private lateinit var closeBtn: ImageButton
    private lateinit var backBtn: ImageButton
    private lateinit var errorText: TextView
    private lateinit var progressBar: ProgressBar
    /**
     * It stays empty until initData fills it, so the auth URL can only be built after initData has
     * run.
     */
    private var googleClientId: String = ""
    /**
     * The state is created once per activity instance at construction. The callback's state must
     * match it exactly, or the result is 603.
     */
    private val oauthState: String = generateState()

    /**
     * Fills 32 random bytes and writes each one as two lowercase hex digits, so the result is
     * always 64 characters long.
     */
    private fun generateState(): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * The order matters: initView assigns the lateinit views and the WebView that the later steps
     * use, and getGoogleIdToken needs the client id that initData sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_twweb)
        initView()
        initData()
        initEvent()
        getGoogleIdToken()
    }

    private fun initView() {
        mWebView = findViewById(R.id.overseas_twwebactivity_webview_id)
        titleText = findViewById(R.id.overseas_twwebactivity_title_tv_id)
        closeBtn = findViewById(R.id.overseas_twwebactivity_close_btn_id)
        backBtn = findViewById(R.id.overseas_twwebactivity_back_btn_id)
        errorText = findViewById(R.id.overseas_twwebactivity_error_text_id)
        progressBar = findViewById(R.id.overseas_twwebactivity_progressbar_id)
        initWebView()
    }

    private fun initData() {
        titleText.text = getString(R.string.overseas_google)
        progressBar.visibility = View.VISIBLE
        this.googleClientId = ManifestUtils.getString(
            this as Context,
            "tortenor_google_clientId"
        ).toString()
    }

    private fun initEvent() {
        // Closing the page counts as a user cancel and returns code 600.
        SingleClickUtils.onClick(closeBtn) {
            handleAuthError(
                600,
                getString(R.string.overseas_cancel)
            )
        }
        // Back first steps through the WebView history, and only when there is no earlier page is
        // it treated as a cancel (600).
        SingleClickUtils.onClick(backBtn) {
            if (mWebView != null && mWebView!!.canGoBack()) {
                mWebView?.goBack()
            } else {
                handleAuthError(
                    600,
                    getString(R.string.overseas_cancel)
                )
            }
        }
    }


    private fun getGoogleIdToken() {
        try {
            // With response_type=id_token, the token comes back in the URL fragment of the
            // redirect. prompt=select_account asks for the account chooser.
            val requestIdTokenUrl =
                "https://accounts.google.com/o/oauth2/auth?scope=https://www.googleapis.com/auth/userinfo.email&prompt=select_account&response_type=id_token&redirect_uri=${CALLBACK_URL}&client_id=${googleClientId}&state=${oauthState}"
            TortenorLogger.d("getGoogleIdToken requestIdTokenUrl：${requestIdTokenUrl}")
            loadUrl(requestIdTokenUrl)
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            CrashSightUtils.get()
                .postSdkUIJavaException(exception.message, exception.stackTraceToString())
            handleAuthError(602, "")
            finish()
        }
    }

    private fun initWebView() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(mWebView, true)

        // The settings below enable JavaScript, DOM storage, zoom and wide viewport for the
        // sign-in pages.
        val webSettings = mWebView!!.settings
        webSettings.blockNetworkImage = false
        webSettings.blockNetworkLoads = false
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.setSupportZoom(true)
        webSettings.displayZoomControls = false
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true
        // The chrome client feeds the progress bar, and the view client handles page errors and
        // catches the callback redirect.
        mWebView!!.webChromeClient = CommonWebChromeClient()
        mWebView!!.webViewClient = CommonWebViewClient()
    }

    private fun showErrorMsg() {
        mWebView?.visibility = View.INVISIBLE
        errorText.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
    }

    private fun loadUrl(url: String) {
        // The settings change and loadUrl are posted to the main thread, which is where WebView
        // calls are required to run.
        ThreadProxy.getInstance().runOnMainThread {
            val ua_old = mWebView?.settings?.userAgentString
            TortenorLogger.d("loadUrl old ua:${ua_old}")
            mWebView?.settings?.let {
                // Drop the "; wv" WebView marker and rewrite version numbers in the user agent
                it.userAgentString = ua_old?.replace("; wv", "")
                    ?.replace("118.0.0.0", "92.0.4515.105")
                    ?.replace("0.0.0", "0.52.3")
            }
            TortenorLogger.d("loadUrl new ua:${mWebView?.settings?.userAgentString}")
            mWebView!!.loadUrl(url)
        }

    }

    /**
     * The WebView is destroyed before the activity's own teardown so that its resources are
     * released.
     */
    override fun onDestroy() {
        mWebView?.destroy()
        super.onDestroy()
    }

    /**
     * Stops the current load so that the callback address itself is not fetched, then hides the
     * progress bar.
     */
    private fun dismissWebView() {
        mWebView?.stopLoading()
        dismissSpinner()
    }

    private fun dismissSpinner() {
        progressBar.visibility = View.GONE
    }

    /**
     * The same code serves as both the activity result code and the "auth_error_code" extra.
     */
    private fun handleAuthError(code: Int, msg: String) {
        val intent = Intent()
        intent.putExtra("auth_error_code", code)
        intent.putExtra("auth_error_msg", msg)
        setResult(code, intent)
        finish()
    }

    /**
     * Result code 200 tells the caller that the "id_token" extra is present.
     */
    private fun handleAuthSuccess(idToken: String) {
        val intent = Intent()
        intent.putExtra("id_token", idToken)
        setResult(200, intent)
        finish()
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
            progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            progressBar.visibility = View.INVISIBLE
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            error?.apply {
                TortenorLogger.e("CommonWebActivity onReceivedError： ${description} | isForMainFrame=${request?.isForMainFrame}")
            }
            // Only a failure of the main page ends the flow with 604. Failed subresources are just
            // logged.
            if (request?.isForMainFrame == true) {
                handleAuthError(604, "")
            }

        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)

            // HTTP error statuses are only logged here, and the flow carries on.
            errorResponse?.apply {
                TortenorLogger.e("CommonWebActivity onReceivedHttpError：  ${statusCode}")
            }
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)

        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val url = request?.url.toString().trim().replace("#", "?")
            // The query part may carry the id token, so it is left out of the log
            TortenorLogger.d("google", "shouldOverrideUrlLoading\n${url.substringBefore("?")}")
            if (url.startsWith(CALLBACK_URL)) {
                val httpParameters = UrlUtils.getQueryParams(URI.create(url), false)
                val parameters = Bundle(httpParameters.size)
                for ((key, value) in httpParameters) {
                    parameters.putString(key, value)
                }
                dismissWebView()
                val idToken = parameters.getString("id_token")
                val state = parameters.getString("state")
                // Success needs a non-empty token and a state equal to oauthState. A missing
                // token, or a missing or different state, ends with 603.
                if (!idToken.isNullOrEmpty() && state == oauthState) {
                    handleAuthSuccess(idToken)

                } else {
                    handleAuthError(603, "")
                }
                // Returning true keeps the WebView from loading the callback address.
                return true
            }

            // URLs other than the callback load normally in this WebView.
            return super.shouldOverrideUrlLoading(view, request)
        }

    }

    inner class CommonWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            TortenorLogger.dInModule("newProgress  =  $newProgress");
            // Values above 100 are skipped, so the bar is never set past 100.
            if (newProgress <= 100) {
                progressBar.progress = newProgress
            }

        }

    }

}
