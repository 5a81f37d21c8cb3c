/*
 * Hosts a web payment page in a WebView and connects it to XsollaPayManager. The activity loads a
 * URL taken from its launch intent, or later from a new intent. It registers WebPayInterface under
 * the name AndroidPay so page scripts can read order data and payment methods, place orders and
 * report results. Each time a page finishes loading, the page's own functions are called with
 * either a ready signal or the payment method list. Every exit path builds an ApiResult and passes
 * it through finishPay.
 */
package com.tortenor.mobile.overseas.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.StringUtils
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.UIScreenUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.activity.base.BaseActivity
import com.tortenor.mobile.overseas.ui.entity.WebPayment
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.pay.platform.XsollaPayManager
import com.tortenor.mobile.overseas.ui.static_.PayResultEnum

class XsollaWebActivity : BaseActivity() {
    private var mWebView: WebView? = null
    private var mWebCl: ConstraintLayout? = null
    /**
     * Holds the URL from a later intent delivered through onNewIntent, while paymentUrl holds the
     * one read in onCreate.
     */
    private var payUrl: String? = ""

    private var paymentUrl: String? = ""
    /**
     * Last URL loaded or navigated to; both error callbacks check failing request URLs against it
     * by substring to decide whether to end the payment.
     */
    private var nowUrl: String? = ""
    private var closeBtn: ImageButton? = null
    private var backBtn: ImageButton? = null
    private var errorText: TextView? = null
    private var sdkLoading: SdkLoading? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or empty payment_url extra finishes the activity before any layout is set, so
        // no result is reported to XsollaPayManager.
        paymentUrl = intent.getStringExtra("payment_url")
        if (StringUtils.isEmptyOrNull(paymentUrl)){
            finish()
            return
        }
        setContentView(R.layout.overseas_activity_paymentweb)
        mWebCl = findViewById(R.id.overseas_paymentweb_cl_id)
        mWebView = findViewById(R.id.overseas_paymentweb_id)
        closeBtn = findViewById(R.id.overseas_paymentweb_close_btn_id)
        backBtn = findViewById(R.id.overseas_paymentweb_back_btn_id)
        // Both buttons start hidden; only the close button gets a listener, and it finishes
        // without reporting a result.
        closeBtn?.visibility = View.GONE
        backBtn?.visibility =  View.GONE
        errorText = findViewById(R.id.overseas_paymentweb_error_text_id)
        closeBtn?.setOnClickListener { finish() }
        ContextUtils.get().activity?.let { UIScreenUtils.setFullScreen(it) }
        initWebView()
        // The URL is trimmed before loading, and loadUrl also records it as nowUrl.
        paymentUrl?.trim()?.let { loadUrl(it) }
        // Page scripts reach the WebPayInterface methods as AndroidPay.slSdkPay,
        // AndroidPay.getGameOrderInfo and so on.
        mWebView?.addJavascriptInterface(WebPayInterface(), "AndroidPay")

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A re-delivered intent replaces the current page with pay_url; without that extra the
        // current page stays.
        payUrl = intent?.getStringExtra("pay_url")
        payUrl?.trim()?.let { loadUrl(it) }

    }

    /**
     * Every load made by the activity itself goes through here, so nowUrl always follows the
     * requested URL.
     */
    private fun loadUrl(url: String) {
        mWebView?.loadUrl(url)
        nowUrl = url
    }

    private fun initWebView() {
        // Must run after findViewById, because the non-null assertion throws if the layout has no
        // WebView.
        val settings = mWebView!!.settings
        settings.blockNetworkImage = false
        // 是否阻止网络请求 不重要
        settings.blockNetworkLoads = false
        // 是否允许JS
        settings.javaScriptEnabled = true
        // 是否可访问Js自动开窗
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 是否启用缓存
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        //设置是否使用WideViewport(是否支持viewport属性)
        settings.useWideViewPort = true

        //设置是否使用WebView的概览模式,如果true则使用概览模式,即:会将WebView中的内容按原始比例缩小到合适WebView可见区域的范围
        settings.loadWithOverviewMode = true

        //设置是否显示缩放工具,用于指定WebView可以使用上文提到的触屏缩放,这对于放大或缩小网页有很大的帮助，对于那些以图为中心的网页尤其有用
        settings.builtInZoomControls = false
        // 不支持缩放
        settings.setSupportZoom(false)

        // 隐藏缩放按钮 不重要
        settings.displayZoomControls = false
        // 允许访问文件
        settings.allowFileAccess = true
        // 开启 localStorage
        settings.domStorageEnabled = true

        // These clients drive the page flow: PaymentWebViewClient calls setPayment or
        // onWebViewReady after each load and handles load errors.
        mWebView?.webChromeClient = PaymentWebChromeClient()
        mWebView?.webViewClient = PaymentWebViewClient()

        // The WebView is made transparent so the container's background shows through;
        // onPageFinished then sets that background to white or clear.
        mWebView?.setBackgroundColor(0)
        mWebView?.background?.alpha = 0
    }

    //设置支付列表
    private fun setPayment() {
        // A null or empty serialization of the manager's payment list ends the payment with
        // PAYMENT_ERROR instead of calling the page.
        val json = JsonBox.get().toJsonString(XsollaPayManager.get().getPayments())
        if (json.isNullOrEmpty()) {
            showErrorMsg(PayResultEnum.PAYMENT_ERROR.code)
            return
        }
        // The page must define a global setPaymentMethodList; the JSON goes in as a literal
        // argument, so a list serialized as [{...}] runs as setPaymentMethodList([{...}]).
        mWebView?.evaluateJavascript("setPaymentMethodList($json)") {
            TortenorLogger.d("evaluateJavascript value:$it")
        }
    }

    //支付页面已准备好
    private fun onWebViewReady(){
        mWebView?.evaluateJavascript("onWebViewReady()") {
            TortenorLogger.d("evaluateJavascript value:$it")
        }
    }

    //结束支付并展示错误信息
    private fun showErrorMsg(errorCode: Int) {

        // The message is the same generic web error text whatever code is passed.
        val apiResult = ApiResult<Any>()
        apiResult.code = errorCode
        apiResult.msg = getString(R.string.overseas_commonweb_error_text)

        finishPay(apiResult)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        mWebView?.destroy()
        super.onDestroy()
    }

    /**
     * All result paths end here: the manager gets the result first, then the activity closes.
     */
    private fun finishPay(apiResult: ApiResult<Any>){
        XsollaPayManager.get().finishPay(apiResult)
        finish()
    }

    inner class PaymentWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            TortenorLogger.d("newProgress  =  $newProgress")

        }
    }


    inner class PaymentWebViewClient : WebViewClient() {

        /**
         * Passes every request through unchanged.
         */
        @RequiresApi(21)
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            TortenorLogger.d("onPageStarted：$url")
        }
        override fun onPageFinished(view: WebView?, url: String?) {
            TortenorLogger.d("onPageFinished：$url")
            // Records the finished URL so later error checks compare against the page actually
            // shown.
            nowUrl = url
            // For example, a URL ending in /callback?id=1 gets onWebViewReady, while any other
            // finished page, including the first one, gets the payment list again.
            if(url?.contains("callback") == true){
                onWebViewReady()
            }else {
                setPayment()
            }
            // A white background appears once there is history to go back to; on the first page it
            // stays clear.
            if(mWebView?.canGoBack() == true){
                mWebCl?.setBackgroundColor(Color.WHITE)
            }else{
                mWebCl?.setBackgroundColor(0)
            }

        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView?, request: WebResourceRequest?, error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            if(error != null){
                TortenorLogger.e("PaymentWebActivity onReceivedHttpError："+"loader ${request?.url}  error:(${error.errorCode})${error.description}")
                // A substring match, so an error on the current page, or on any URL that contains
                // it, ends the payment with PAY_PAGE_ERROR; errors on other resources are only
                // logged and reported.
                if(request?.url.toString().contains(nowUrl.toString())){
                    showErrorMsg(PayResultEnum.PAY_PAGE_ERROR.code)
                }
                TortenorLogger.d("request?.url："+"${request?.url}\nnowUrl:$nowUrl")
                // Every received error is reported to CrashSight, whether or not it ended the
                // payment.
                CrashSightUtils.get().postSdkUIJavaException(
                    "XsollaWebActivity loader ${request?.url} error:${error.errorCode}",
                    error.description.toString()
                )
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            if(errorResponse != null){
                TortenorLogger.e("PaymentWebActivity onReceivedHttpError："+"  ${errorResponse.statusCode}")
                // Applies the same rule to HTTP status errors, so a 404 on the current page ends
                // the payment.
                if(request?.url.toString().contains(nowUrl.toString())){
                    showErrorMsg(PayResultEnum.PAY_PAGE_ERROR.code)
                }
                CrashSightUtils.get().postSdkUIJavaException(
                    "XsollaWebActivity loader ${request?.url} error",
                    errorResponse.statusCode.toString()
                )
            }
        }


        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            TortenorLogger.d("onLoadResource：$url")
        }
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Every navigation is taken over: the URL is recorded in nowUrl and loaded in the same
            // WebView, and returning true stops the default handling.
            val url = request?.url.toString().trim()
            nowUrl = url
            TortenorLogger.d("shouldOverrideUrlLoading:$url")
            view?.loadUrl(url)
            return true
        }
    }


    //------------------------------原生与html交互-------------------------------

    inner class WebPayInterface {

        /**
         * JavascriptInterface methods run on a WebView thread rather than the main thread; closing
         * from the page reports PAY_CANCEL.
         */
        @JavascriptInterface
        fun slSdkClose(){
            TortenorLogger.d("WebPayInterface slSdkClose")
            val apiResult = ApiResult<Any>()
            apiResult.code = PayResultEnum.PAY_CANCEL.code
            apiResult.msg = getString(PayResultEnum.PAY_CANCEL.msg)
            finishPay(apiResult)
        }

        //获取订单信息
        @JavascriptInterface
        fun getGameOrderInfo() : String{
            TortenorLogger.d("WebPayInterface getGameOrderInfo："+XsollaPayManager.get().getChannelOrderInfo())
            // Returns an empty string when the manager has no game order info, so the page always
            // gets a string.
            return XsollaPayManager.get().getGameOrderInfo() ?: ""
        }

        //获取投放方订单信息
        @JavascriptInterface
        fun getChannelOrderInfo() : String{
            TortenorLogger.d("WebPayInterface getChannelOrderInfo:"+XsollaPayManager.get().getChannelOrderInfo())
            // Returns an empty string when the manager has no channel order info.
            return XsollaPayManager.get().getChannelOrderInfo() ?: ""
        }

        @JavascriptInterface
        fun getPaymentMethodList() : List<WebPayment>?{
            return XsollaPayManager.get().getPayments()
        }

        @JavascriptInterface
        fun getPaymentInfo() {
            TortenorLogger.d("WebPayInterface getPaymentInfo")
        }

        //游戏发起支付
        @JavascriptInterface
        fun slSdkPay(payInfoStr : String){
            // The page's JSON is parsed into a WebPayment and passed to placeOrder; the cast
            // throws if parsing returns any other type.
            TortenorLogger.d("WebPayInterface sdkDoPay: "+JsonBox.get().toJsonString(payInfoStr))
            val payment = JsonBox.get().jsonStringToObject(
                payInfoStr,WebPayment::class.java
            ) as WebPayment
            XsollaPayManager.get().placeOrder(payment)
        }

        @JavascriptInterface
        fun onXsPayFinish(userId : String?,status : String?,foreignInvoice : String?,invoiceId : String?) {
            TortenorLogger.d("WebPayInterface onXsPayFinish: userId:$userId,status:$status,foreignInvoice:$foreignInvoice,invoiceId:$invoiceId")
            val apiResult = ApiResult<Any>()
            // Success needs status "done" and a userId equal to the logged-in user's id as text;
            // for example, "done" with a different id reports PAY_ERROR with "(done)" appended.
            if("done" == status && userId == AccountInfoManager.get().userId.toString()){
                apiResult.code = PayResultEnum.PAY_SUCCESS.code
                apiResult.msg = getString(PayResultEnum.PAY_SUCCESS.msg)
            }else{ // 支付失败  传递服务端客户端返回的信息
                apiResult.code = PayResultEnum.PAY_ERROR.code
                apiResult.msg = getString(PayResultEnum.PAY_ERROR.msg) + "(" + status +")"
            }
            finishPay(apiResult)
        }
    }

    override fun onBackPressed() {
        // Back closes the whole payment with PAY_CANCEL rather than going back in the WebView
        // history.
        super.onBackPressed()
        //关闭顶层，整体窗口关闭
        val apiResult = ApiResult<Any>()
        apiResult.code = PayResultEnum.PAY_CANCEL.code
        apiResult.msg = getString(PayResultEnum.PAY_CANCEL.msg)
        finishPay(apiResult)
    }
}
