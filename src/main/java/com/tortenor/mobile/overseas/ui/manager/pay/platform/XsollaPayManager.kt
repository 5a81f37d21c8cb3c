/*
 * Drives a web checkout in stages through one shared instance. requestPaymentData asks the server
 * for payment options for an order, then openWebPayment stores that order and opens
 * XsollaWebActivity at the prepay URL. The payment options, the stored order and the later channel
 * order are kept in fields, so placeOrder, doPay and finishPay depend on the earlier steps having
 * run on the same instance. Results go back only through the XsollaPayListener given to init; if
 * init was never called, every listener call is skipped.
 */
package com.tortenor.mobile.overseas.ui.manager.pay.platform

import android.content.Intent
import android.net.Uri

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.LanguageUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.activity.XsollaWebActivity
import com.tortenor.mobile.overseas.ui.entity.OrderInfo
import com.tortenor.mobile.overseas.ui.entity.PayOrderInfo
import com.tortenor.mobile.overseas.ui.entity.WebPayment
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.PayOrderBean
import com.tortenor.mobile.overseas.ui.http.request.WebPaymentBean
import com.tortenor.mobile.overseas.ui.http.response.WebPaymentResp
import com.tortenor.mobile.overseas.ui.listener.XsollaPayListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.static_.PayResultEnum

class XsollaPayManager {
    companion object {
        /**
         * Created on first use by instanceC and then reused, so every caller shares the order
         * state held below.
         */
        private var instance: XsollaPayManager? = null

        private val instanceC: XsollaPayManager?
            get() {
                if (instance == null) {
                    instance = XsollaPayManager()
                }
                return instance
            }

        /**
         * Synchronized so concurrent first calls build only one instance; the !! cannot fail
         * because instanceC assigns the field before returning it.
         */
        @Synchronized
        fun get(): XsollaPayManager {
            return instanceC!!
        }
    }

    /**
     * Receives both placeOrder requests and onPay results; it stays null until init is called.
     */
    private var listener: XsollaPayListener? = null
    private var loadDialog: SdkLoading? = null

    /**
     * Set only by openWebPayment; placeOrder and finishPay read it, so they act on the most
     * recently opened order.
     */
    private var payOrderBean: PayOrderBean? = null
    private var channelOrderInfo: PayOrderInfo? = null
    /**
     * Server answer from requestPaymentData, holding the payment list and the prepay URL.
     */
    private var webPaymentResp: WebPaymentResp? = null

    fun init(listener: XsollaPayListener) {
        this.listener = listener
    }

    fun getPayments(): List<WebPayment>? {
        return webPaymentResp?.payments
    }

    /**
     * Serialises the stored order to JSON; that order exists only after openWebPayment has run.
     */
    fun getGameOrderInfo(): String {
        return JsonBox.get().toJsonString(payOrderBean)
    }

    fun getChannelOrderInfo(): String {
        return JsonBox.get().toJsonString(channelOrderInfo)
    }

    /**
     * Reduces the SDK language to a base code. The listed Chinese variants give an empty string,
     * "en-US" gives "en" and "pt_BR" gives "pt"; a value with neither separator is returned
     * unchanged.
     */
    private fun getLanguage(): String {
        var language = LanguageUtils.getLanguage()
        when (language) {
            "tw", "zh", "zh-CN", "zh-TW", "zh_CN", "zh_TW" -> return ""
        }
        if (language.contains('-')) {
            return language.split('-').get(0)
        }
        if (language.contains('_')) {
            language = language.split('_').get(0)
        }
        return language
    }

    /**
     * Sends the user id, language and the order's amount, currency, goods id and product id. On
     * success it opens the web payment; on any failure it reports PAYMENT_ERROR with the game
     * order id as data.
     */
    fun requestPaymentData(payOrderBean: PayOrderBean) {
        var webPaymentBean = WebPaymentBean().apply {
            this.userId = AccountInfoManager.get().userId.toString()
            this.language = getLanguage()
            this.amount = payOrderBean.amount
            this.currency = payOrderBean.currency
            this.goodsId = payOrderBean.goodsId
            this.productId = payOrderBean.productId
        }

        ApiRequestManager.get().getWebPaymentData(
            webPaymentBean,
            object : ApiResultSilentCallback<WebPaymentResp>(WebPaymentResp::class.java) {
                override fun onSuccess(apiResult: ApiResult<WebPaymentResp>) {
                    try {
                        // A failing cast or an exception from openWebPayment lands in the handlers
                        // below, which report the failure to the listener instead of letting it
                        // escape the callback.
                        webPaymentResp = apiResult.data as WebPaymentResp
                        TortenorLogger.d("${JsonBox.get().toJsonString(webPaymentResp)}")
                        openWebPayment(payOrderBean)
                    } catch (e: Exception) {
                        var apiResult = ApiResult<Any>().apply {
                            this.code = PayResultEnum.PAYMENT_ERROR.code
                            this.msg =
                                ContextUtils.get().context?.getString(PayResultEnum.PAYMENT_ERROR.msg)
                            this.data = payOrderBean.gameOrderId
                        }
                        listener?.onPay(apiResult, true)
                        e.printStackTrace()
                    } catch (e: Error) {
                        var apiResult = ApiResult<Any>().apply {
                            this.code = PayResultEnum.PAYMENT_ERROR.code
                            this.msg =
                                ContextUtils.get().context?.getString(PayResultEnum.PAYMENT_ERROR.msg)
                            this.data = payOrderBean.gameOrderId
                        }
                        listener?.onPay(apiResult, true)
                        e.printStackTrace()
                    } finally {
                    }
                }

                // The server's result is not forwarded; the listener always gets a fresh
                // PAYMENT_ERROR result carrying the game order id.
                override fun onError(apiResult: ApiResult<Any>) {
                    try {
                        var apiResult = ApiResult<Any>().apply {
                            this.code = PayResultEnum.PAYMENT_ERROR.code
                            this.msg =
                                ContextUtils.get().context?.getString(PayResultEnum.PAYMENT_ERROR.msg)
                            this.data = payOrderBean.gameOrderId
                        }
                        listener?.onPay(apiResult, true)
                    } catch (e: Exception) {
                        CrashSightUtils.get()
                            .postOtherJavaException(e.message, e.stackTraceToString())
                        e.printStackTrace()
                    } finally {
                    }
                }
            })
    }

    fun openWebPayment(payOrderBean: PayOrderBean)  {

        // Stored first so that placeOrder and finishPay can find this order once the web page
        // calls back.
        this.payOrderBean = payOrderBean
        var url = webPaymentResp?.webPrePayUrl
        // Picks the separator for the extra parameters: a URL already holding a query gets "&",
        // otherwise "?".
        url += if (url?.contains("?") == true) {
            "&"
        } else {
            "?"
        }
        // Only goodsName is URI-encoded; amount, currency and language are appended as they are.
        url += "goodsName=${Uri.encode(payOrderBean.goodsName)}&amount=${payOrderBean.amount}&currency=${payOrderBean.currency}&language=${getLanguage()}"

        TortenorLogger.d("$url")
        var activity = ContextUtils.get().activity
        // With no current activity, nothing is opened and no error is reported.
        activity?.apply {
            var intent = Intent(this, XsollaWebActivity::class.java)
            intent.setPackage(this.packageName)
            // XsollaWebActivity receives the options page under "payment_url", while doPay uses
            // "pay_url" for the final pay page.
            intent.putExtra("payment_url", url)
            this.startActivity(intent)
        }
    }

    /**
     * Does nothing unless openWebPayment stored an order. Otherwise it writes the chosen method
     * and the current language into that same order object and hands it to the listener.
     */
    fun placeOrder(payInfo: WebPayment){
        payOrderBean?.let {
            it.paymentMethod = payInfo.paymentMethod
            it.language = getLanguage()
            listener?.placeOrder(it)
        }
    }

    /**
     * Keeps the channel order for getChannelOrderInfo and opens the pay page from its payInfo.
     */
    fun doPay(payOrderInfo: PayOrderInfo) {
        this.channelOrderInfo = payOrderInfo
        var activity = ContextUtils.get().activity
        activity?.apply {
            var intent = Intent(this, XsollaWebActivity::class.java)
            intent.setPackage(this.packageName)
            intent.putExtra("pay_url", payOrderInfo.payInfo)
            this.startActivity(intent)
        }
    }

    /**
     * Replaces the result's data with an OrderInfo built from the stored order before passing it
     * to the listener. When no order is stored, the toString calls yield the text "null" for those
     * id fields.
     */
    fun finishPay(apiResult: ApiResult<Any>) {
        var orderInfo = OrderInfo().apply {
            this.userId = payOrderBean?.userId.toString()
            this.roleId = payOrderBean?.roleId.toString()
            this.gameOrderId = payOrderBean?.gameOrderId
            this.outOrderId = payOrderBean?.outOrderId.toString()
            this.payChannelId = payOrderBean?.payChannelId
        }
        apiResult.data = orderInfo
        listener?.onPay(apiResult, true)
    }
}
