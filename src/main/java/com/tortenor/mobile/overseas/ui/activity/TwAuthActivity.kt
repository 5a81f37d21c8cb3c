package com.tortenor.mobile.overseas.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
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
import com.tortenor.mobile.commonbase.utils.SingleClickUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.internal.network.UrlUtils
import com.twitter.sdk.android.core.internal.oauth.OAuth1aHeaders
import com.twitter.sdk.android.core.internal.oauth.OAuth1aService
import com.twitter.sdk.android.core.internal.oauth.OAuthResponse

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URI

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Error codes it reports are 600 for a user cancel, 601 for the request-token step, 602 for a
 * missing verifier, 603 for the access-token step and 604 for an unreadable body; otherwise the
 * HTTP status of a non-200 reply is passed through.
 */
class TwAuthActivity : BaseActivity() {

    /**
     * Content type of the empty POST bodies; the OAuth parameters travel in the Authorization
     * header, not the body.
     */
    private val MEDIA_TYPE = "application/json;charset=utf-8"
    private val AUTHORIZATION = "Authorization"
    private val POST = "POST"
    private val OAUTH_VERIFIER = "oauth_verifier"
    private val VERSION = "version"
    private val APP = "app"

    private var mWebView: WebView? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var closeBtn: ImageButton
    private lateinit var backBtn: ImageButton
    private lateinit var errorText: TextView

    /**
     * Null until the request-token reply parses; the access-token header is signed with it, so it
     * must be the token the user authorised in the WebView.
     */
    private var requestToken: TwitterAuthToken? = null

    /**
     * initView must run before initData and initEvent because both touch lateinit views; the token
     * request comes last since its callback loads a URL into the WebView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overseas_activity_twweb)
        initView()
        initData()
        initEvent()
        getTwRequestToken()
    }

    private fun initView() {
        mWebView = findViewById(R.id.overseas_twwebactivity_webview_id)
        closeBtn = findViewById(R.id.overseas_twwebactivity_close_btn_id)
        backBtn = findViewById(R.id.overseas_twwebactivity_back_btn_id)
        errorText = findViewById(R.id.overseas_twwebactivity_error_text_id)
        progressBar = findViewById(R.id.overseas_twwebactivity_progressbar_id)
        initWebView()
    }

    private fun initData() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Close always cancels with code 600; back first walks WebView history and cancels the same
     * way only when there is no page to go back to.
     */
    private fun initEvent() {
        SingleClickUtils.onClick(closeBtn) {
            val errorMsg = getString(R.string.overseas_cancel)
            handleAuthError(600, errorMsg)
        }
        SingleClickUtils.onClick(backBtn) {
            if (mWebView != null && mWebView!!.canGoBack()) {
                mWebView?.goBack()
            } else {
                val errorMsg = getString(R.string.overseas_cancel)
                handleAuthError(600, errorMsg)
            }
        }
    }

    /**
     * 请求token
     */
    private fun getTwRequestToken() {
        // The try covers only building and enqueueing the call; exceptions raised later inside the
        // async callbacks are not caught here.
        try {
            val client = OkHttpClient()
            val uri = Uri.parse("twittersdk://callback")
            val builder = uri.buildUpon()
                .appendQueryParameter(VERSION, TwitterCore.getInstance().version)
                .appendQueryParameter(APP, TwitterCore.getInstance().authConfig.consumerKey)
            val callbackUrl = builder.build().toString()
            TortenorLogger.d("getTwRequestToken buildCallbackUrl:$callbackUrl")

            // The header is built with a null token because none exists yet at this step, so it is
            // signed with the consumer credentials and carries the callback URL.
            val authConfig = TwitterCore.getInstance().authConfig
            TortenorLogger.d("getTwRequestToken config:${authConfig.consumerKey}")
            //授权 header
            val oauthHeaders = OAuth1aHeaders()
                .getAuthorizationHeader(authConfig, null, callbackUrl, POST, "https://api.twitter.com/oauth/request_token", null)
            TortenorLogger.d("getTwRequestToken oauthHeaders:${oauthHeaders}")

            val body = RequestBody.create(MEDIA_TYPE.toMediaTypeOrNull(), "")
            // Building the request, with the URI,  POST method and the authorisation header
            val request = Request.Builder()
                .header(AUTHORIZATION, oauthHeaders)
                .url("https://api.twitter.com/oauth/request_token")
                .post(body)
                .build()
            // OkHttp calls back on a background thread, which is why loadUrl posts the WebView
            // work to the main thread.
            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // A non-200 reply ends the flow with its own status and reason, for example
                    // 401 and "Unauthorized"; the unread body is closed first.
                    if (response.code != 200) {
                        response.close()
                        handleAuthError(response.code, response.message)
                        return
                    }
                    //获取返回的body
                    val body = handleResponseToString(response) ?: return
                    // A null parse result is treated as failure 601; otherwise the authorize page
                    // is loaded and the request token kept for the exchange.
                    val authResponse = OAuth1aService.parseAuthResponse(body)
                    TortenorLogger.d("twitter getTwRequestToken","onResponse "+"\n"+"code:${response.code}"+"\n"+"msg:${response.message}")

                    //如果不为空，则授权成功
                    if (authResponse != null) {
                        //在twitterWeb验证
                        handleTwAuthenticate(authResponse)
                        //赋值
                        requestToken = authResponse.authToken
                    } else {
                        handleAuthError(
                            601,
                            "Request request_token failed，convert data to null"
                        )
                    }
                }

                // Transport failures such as no connectivity or a timeout map to 601.
                override fun onFailure(call: Call, e: IOException) {
                    TortenorLogger.e("twitter getTwRequestToken","onFailure"+ e.message)
                    e.printStackTrace()
                    handleAuthError(
                        601, "Request request_token failed，network request failure"
                    )
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Setup failures are reported to CrashSight and the activity closes without setting a
            // result of its own.
            CrashSightUtils.get().postSdkUIJavaException(ex.message, ex.stackTraceToString())
            finish()
        }
    }

    /**
     * 第2步 授权会跳转到web
     */
    private fun handleTwAuthenticate(response: OAuthResponse) {
        val token = response.authToken
        val authorisationUrl = Uri.parse("https://api.twitter.com/oauth/authorize")
            .buildUpon()
            .appendQueryParameter("oauth_token", token.token)
            .build().toString()
        loadUrl(authorisationUrl)
    }

    /**获取到验证码，交换token
     * @param bundle
     */
    private fun handleWebViewRedirectCallback(bundle: Bundle) {
        // The bundle holds the redirect's query parameters; with no oauth_verifier among them the
        // flow ends with 602.
        val verifier = bundle.getString(OAUTH_VERIFIER)
        if (verifier != null) {
            //  exchange the request token for an access token
            handleRequestAccessToken(verifier)
        } else {
            handleAuthError(
                602, "Request verifier failed,verifier is null"
            )
        }
    }

    /**交换token
     * @param verifier
     */
    private fun handleRequestAccessToken(verifier: String) {
        TortenorLogger.d("twitter handleRequestAccessToken","Converting the request token to an access token.")
        val client = OkHttpClient()
        //他的回调
        val buildCallbackUrl = Uri.parse("twittersdk://callback")
            .buildUpon()
            .appendQueryParameter(VERSION, TwitterCore.getInstance().version)
            .appendQueryParameter(APP, TwitterCore.getInstance().authConfig.consumerKey)
            .build().toString()
        // Unlike step one, the header now carries the stored request token, so the exchange is
        // signed with that token's secret as well.
        val oauthHeaders = OAuth1aHeaders()
            .getAuthorizationHeader(
                TwitterCore.getInstance().authConfig, requestToken, buildCallbackUrl, POST, "https://api.twitter.com/oauth/access_token", null
            )

        val body = RequestBody.create(MEDIA_TYPE.toMediaTypeOrNull(), "")

        // Building the request, with the URI, POST method and the authorisation header
        val request = Request.Builder()
            .header(AUTHORIZATION, oauthHeaders)
            .url("https://api.twitter.com/oauth/access_token?$OAUTH_VERIFIER=$verifier")
            .post(body)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // Same status handling as the request-token step.
                if (response.code != 200) {
                    response.close()
                    handleAuthError(response.code, response.message)
                    return
                }
                val responseBody = handleResponseToString(response) ?: return
                // A parsed reply finishes with success; a null parse ends with 603.
                val authResponse = OAuth1aService.parseAuthResponse(responseBody)
                if (authResponse != null) {
                    handleRequestAccessTokenSuccess(authResponse)
                } else {
                    handleAuthError(
                        603, "Request access_token failed，convert data to null"
                    )
                }
            }

            // Transport failures in the exchange map to 603.
            override fun onFailure(call: Call, e: IOException) {
                TortenorLogger.d("twitter handleRequestAccessToken"," onFailure request access_token onFailure\n" + e.message)
                e.printStackTrace()
                handleAuthError(
                    603, "Request access_token failed，network request failure"
                )
            }
        })
    }

    /**
     * 根据response 获取body的字符串
     */
    private fun handleResponseToString(response: Response): String? {
        // Lines are appended without separators, so a body of "a\nb" becomes "ab"; parsing relies
        // on the reply being a single form-encoded line.
        val builder = StringBuilder()
        var buffer: BufferedReader? = null
        try {
            try {
                val body = response.body
                buffer = BufferedReader(InputStreamReader(body?.byteStream()))
                var line: String?
                while (buffer.readLine().also { line = it } != null) {
                    builder.append(line)
                }
            } finally {
                // Closing the reader also closes the response body stream, on both the success and
                // the exception path.
                buffer?.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            handleAuthError(604, "Convert data fail")
            return null
        }
        return builder.toString()
    }

    /**
     * Result code 200 with extras screen_name, user_id, tk (access token) and ts (token secret).
     */
    private fun handleRequestAccessTokenSuccess(o1aResponse: OAuthResponse) {
        val intent = Intent()
        intent.putExtra("screen_name", o1aResponse.userName)
        intent.putExtra("user_id", o1aResponse.userId)
        intent.putExtra("tk", o1aResponse.authToken.token)
        intent.putExtra("ts", o1aResponse.authToken.secret)
        setResult(200, intent)
        finish()
    }

    /**
     * Result code -1 with auth_error_code and auth_error_msg; each failure path goes through here
     * and finishes the activity.
     */
    private fun handleAuthError(code: Int, msg: String) {
        val intent = Intent()
        intent.putExtra("auth_error_code", code)
        intent.putExtra("auth_error_msg", msg)
        setResult(-1, intent)
        finish()
    }

    /**
     * JavaScript and DOM storage are turned on for the authorize page, and both clients are
     * attached so progress and redirects reach this activity.
     */
    private fun initWebView() {
        val settings = mWebView!!.settings
        settings.blockNetworkImage = false
        settings.blockNetworkLoads = false
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        settings.displayZoomControls = false
        settings.allowFileAccess = true
        settings.domStorageEnabled = true
        mWebView!!.webChromeClient = CommonWebChromeClient()
        mWebView!!.webViewClient = CommonWebViewClient()
    }

    /**
     * Swaps the WebView for the error text and leaves the spinner visible.
     */
    private fun showErrorMsg() {
        if (mWebView != null) {
            mWebView!!.visibility = View.INVISIBLE
        }
        errorText.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
    }

    /**
     * WebView calls must run on the main thread, and this is reached from the OkHttp callback
     * thread as well as from the WebView client.
     */
    private fun loadUrl(url: String) {
        ThreadProxy.getInstance().runOnMainThread(Runnable {
            mWebView!!.loadUrl(url)
        })
    }

    /**
     * The WebView is destroyed before the activity's own teardown.
     */
    override fun onDestroy() {
        mWebView?.destroy()
        super.onDestroy()
    }

    /**
     * Runs once the callback redirect is handled: it halts any load still in progress and hides
     * the spinner.
     */
    private fun dismissWebView() {
        if (mWebView != null) {
            mWebView!!.stopLoading()
        }
        dismissSpinner()
    }

    private fun dismissSpinner() {
        progressBar.visibility = View.GONE
    }

    inner class CommonWebChromeClient : WebChromeClient() {
        /**
         * Progress values up to 100 are mirrored into the bar; anything above 100 is ignored.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            TortenorLogger.dInModule("newProgress  =  $newProgress")
            if (newProgress <= 100) {
                progressBar.progress = newProgress
            }
        }
    }

    inner class CommonWebViewClient : WebViewClient() {
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        /**
         * The spinner is shown at each page start and hidden again in onPageFinished.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            progressBar.visibility = View.INVISIBLE
        }

        /**
         * Load errors are only logged; they do not end the sign-in flow.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (error != null) {
                TortenorLogger.e("CommonWebActivity onReceivedError： " + error.description)
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (errorResponse != null) {
                TortenorLogger.e("CommonWebActivity onReceivedHttpError：  " + errorResponse.statusCode)
            }
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
        }

        /**
         * 拦截授权回调及指定站点的跳转
         *
         * @return true 表示已自行处理该 url，false 交由 WebView 默认处理
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // With a null request the URL reads "null", which matches no prefix and falls through
            // to the default handling.
            val url = request?.url.toString().trim()
            TortenorLogger.d("twitter","shouldOverrideUrlLoading"+"\n"+url)
            // Query parameters such as oauth_token and oauth_verifier are copied into a Bundle for
            // the verifier step; returning true keeps the WebView from loading the custom scheme
            // itself.
            if (url.startsWith("twittersdk://callback")) {
                val params = UrlUtils.getQueryParams(URI.create(url), false)
                val bundle = Bundle(params.size)
                for ((key, value) in params) {
                    bundle.putString(key, value)
                }
                handleWebViewRedirectCallback(bundle)
                dismissWebView()
                return true
            } else if (url.startsWith("https://m.game-portal.example/") || url.startsWith("https://re.studio-site.example/")) {
                loadUrl(url)
                return true
            }
            // Any other URL gets the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
