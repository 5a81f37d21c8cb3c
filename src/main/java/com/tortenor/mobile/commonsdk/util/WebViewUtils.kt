/*
 * Holds shared WebView setup: a WebViewClient base class and a one-call settings initializer. The
 * client opens PDF links outside the page, lets subclasses claim other navigations, and shows only
 * filtered load errors. Subclasses override showErrorMsg and interceptOverrideUrlLoading.
 * initSettings applies fixed script, storage and display settings with three switchable options,
 * then attaches the crash reporter's JavaScript monitor.
 */
package com.tortenor.mobile.commonsdk.util

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.crashreport.manager.CrashReportManager

object WebViewUtils {

    /**
     * Both open hooks default to doing nothing: no error display and no extra interception.
     */
    open class FriendlyWebViewClient(): WebViewClient() {

        /**
         * Called only for errors that pass the filter in onReceivedError.
         */
        open fun showErrorMsg(error: WebResourceError) {
        }

        /**
         * Return true to stop the WebView from loading the request itself; checked only after the
         * PDF rule.
         */
        open fun interceptOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean{
            return false;
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request yields an empty string, which tryToJump does not match, so the call
            // falls through to the subclass hook and then the default.
            val weburl = request?.url?.toString()?.trim() ?: ""
          if(tryToJump(weburl)){
              return true
          }
          if(interceptOverrideUrlLoading(view,request)){
              return true
          }
          return super.shouldOverrideUrlLoading(view,request)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (error != null) {
                TortenorLogger.dInModule("WebViewUtils onReceivedHttpError： " + error.description)
                if (request != null) {
                    val reqUrl = request.url.toString()
                    if (reqUrl.isNotEmpty()) {
                        //所有网络错误统一补充host检测
                        if (reqUrl != view?.url && reqUrl != view?.originalUrl) {
                            return
                        }
                    }else{
                        //地址为空时只处理ERROR_BAD_URL
                        if (error.errorCode != ERROR_BAD_URL) {
                            return
                        }
                    }
                    //忽略ERROR_UNKNOWN
                    if (error.errorCode == ERROR_UNKNOWN){
                        return
                    }
                }
                // A null request skips every filter, so its error is always shown.
                showErrorMsg(error)
            }
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            // HTTP status errors are only logged, never passed to showErrorMsg.
            if (errorResponse != null){
                TortenorLogger.dInModule("WebViewUtils onReceivedHttpError：  ${errorResponse.statusCode}")
            }
        }

        private fun tryToJump(url: String): Boolean {
            // matches needs the whole URL to fit, so it must end in .pdf in any case: a/b.PDF
            // matches, but a/b.pdf?x=1 does not.
            if (url.matches("""(?i)\b.*\.pdf$""".toRegex())) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Returns true even when no activity is available, so the link is then neither
                // opened nor loaded in the WebView.
                ContextUtils.get().activity?.startActivity(intent)
                return true
            }
            return false
        }

    }

    fun initSettings(webView: WebView, enableCache: Boolean = true, supportZoom: Boolean = false, allowFileAccess: Boolean = true) {
        val webSettings = webView.settings
        //General
        webSettings.blockNetworkImage = false
        webSettings.blockNetworkLoads = false

        //Script Related
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        //Cache Related
        webSettings.cacheMode = if (enableCache) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE

        //Image and Scale Related
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(supportZoom)
        webSettings.displayZoomControls = false

        //Resource Related
        webSettings.allowFileAccess = allowFileAccess

        //Storage Related
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true

        //Render Related
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Keeps pages in their own colours under a dark system theme; this setting exists only
            // from Android Q.
            webSettings.forceDark = WebSettings.FORCE_DARK_OFF
        }

        // Attaches the crash reporter's script monitor to this view after all settings are
        // applied.
        CrashReportManager.setJavascriptMonitor(webView, true)
    }

}
