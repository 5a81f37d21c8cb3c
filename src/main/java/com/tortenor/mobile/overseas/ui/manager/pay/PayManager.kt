/*
 * PayManager is a process-wide singleton that chooses a payment backend (HuaWei, Xsolla or Google)
 * from the configured sub-channel id and routes every pay, product, history, logout and lifecycle
 * call to that backend. initPay has to run first, because it stores the caller's OnPayListener and
 * subChannelId and registers one platform listener. A purchase runs doPay, then placeOrder, which
 * creates a server order while a loading dialog shows. That leads to the platform's doPay and
 * finally to the platform listener's onPay. That listener reports status through uploadPayStatus
 * and passes the result on with data replaced by the game order id. subChannelId and loadDialog
 * are shared by all of these paths.
 */
package com.tortenor.mobile.overseas.ui.manager.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.enum_.PayStatusEnum
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.entity.BpProduct
import com.tortenor.mobile.overseas.ui.entity.OrderInfo
import com.tortenor.mobile.overseas.ui.entity.PayOrderInfo
import com.tortenor.mobile.overseas.ui.entity.QueryBpProductDetailEntity
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.PayOrderBean
import com.tortenor.mobile.overseas.ui.http.request.PayStatusBean
import com.tortenor.mobile.overseas.ui.listener.GooglePayListener
import com.tortenor.mobile.overseas.ui.listener.HuaWeiPayListener
import com.tortenor.mobile.overseas.ui.listener.OnPayListener
import com.tortenor.mobile.overseas.ui.listener.XsollaPayListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.pay.platform.GooglePayManager
import com.tortenor.mobile.overseas.ui.manager.pay.platform.HuaWeiPayManager
import com.tortenor.mobile.overseas.ui.manager.pay.platform.XsollaPayManager
import com.tortenor.mobile.overseas.ui.static_.PayChannel
import com.tortenor.mobile.overseas.ui.static_.PayResultEnum
import com.tortenor.mobile.overseas.ui.static_.PayTrade

class PayManager {

    /**
     * initPay assigns only the listener for its channel, so the other two stay uninitialized, and
     * reading one of them would throw.
     */
    private lateinit var huaWeiPayListener: HuaWeiPayListener
    private lateinit var xsollaListener: XsollaPayListener
    private lateinit var googlePayListener: GooglePayListener

    /** Activity-level pause flag — true after onStop, false after onResume. */
    private var isGoBack = false

    /**
     * Every platform result ends up here, and most paths replace its data with the game order id
     * before it arrives.
     */
    var onPayListener: OnPayListener? = null
    /**
     * Until initPay runs this matches none of the listed ids, so every dispatch takes its else
     * (Google) branch.
     */
    var subChannelId: String = ""

    /** 支付中Dialog - reset to null after dismiss */
    var loadDialog: SdkLoading? = null


    companion object {
        private var instance: PayManager? = null
        /**
         * This lazy creation has no lock of its own, so it relies on get() being synchronized on
         * the companion to create at most one instance.
         */
        private fun getInstance(): PayManager {
            if (instance == null) {
                instance = PayManager()
            }
            return instance!!
        }

        @Synchronized
        fun get(): PayManager {
            val instance = getInstance()
            return instance
        }
    }


    /**
     * The id is read through a string template, so a configured 4301 becomes "4301" and selects
     * Xsolla. Ids 4005 and 4006 select HuaWei, and any other value selects Google. Both Exception
     * and Error are caught, so a failed init is only printed and the listener may stay unset.
     */
    fun initPay(onPayListener: OnPayListener) {
        try {
            this.onPayListener = onPayListener
            subChannelId = "${BaseSdkLocalConfig.get().subChannelId}"
            when (subChannelId) {
                "4005",
                "4006" -> {
                    initHuaWeiPay()
                }
                "4201",
                "4301",
                "4302" -> {
                    initXsollaPlay()
                }
                else -> {
                    initGooglePay()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private fun initGooglePay() {
        // The data is cast to OrderInfo and then swapped for gameOrderId. The status upload and
        // the callback happen only when the product is not a shop exchange product and outOrderId
        // is non-empty; otherwise the result is just logged. Null data forwards nothing, and a
        // failed cast forwards the result with null data.
        googlePayListener = object : GooglePayListener {
            override fun onPay(apiResult: ApiResult<Any>, isCallback: Boolean) {
                apiResult.data?.let {
                    try {
                        val orderInfo = it as OrderInfo
                        apiResult.data = orderInfo.gameOrderId
                        if (!GooglePayManager.get().isExchangeProductByShop(orderInfo.productId) && orderInfo.outOrderId.isNotEmpty()) {
                            uploadPayStatus(apiResult.code, orderInfo)
                            this@PayManager.onPayListener?.onPay(apiResult, isCallback)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        TortenorLogger.d("OrderInfo转化失败")
                        apiResult.data = null
                        this@PayManager.onPayListener?.onPay(apiResult, isCallback)
                    }
                }
                TortenorLogger.d("支付回调给onXfSdkListener googlePayListener" + apiResult.code + "," + apiResult.data + "," + apiResult.msg)
            }
        }
        // initGooglePay is skipped when no context is available, but startConnection is still
        // called.
        ContextUtils.get().context?.let {
            GooglePayManager.get().initGooglePay(it, googlePayListener)
        }
        GooglePayManager.get().startConnection()
        TortenorLogger.d("initPay 调用Google startConnection()")
    }

    private fun initHuaWeiPay() {
        // The upload runs before data is replaced, because it needs the OrderInfo fields. The
        // caller is notified on every call, including when data is null.
        huaWeiPayListener = object : HuaWeiPayListener {
            override fun onPay(apiResult: ApiResult<Any>, isCallback: Boolean) {
                if (apiResult.data != null) {
                    try {
                        val orderInfo = apiResult.data as OrderInfo
                        uploadPayStatus(apiResult.code, orderInfo)
                        apiResult.data = orderInfo.gameOrderId
                    } catch (e: Exception) {
                        e.printStackTrace()
                        TortenorLogger.d("OrderInfo转化失败")
                        apiResult.data = null
                    }
                }
                TortenorLogger.d("支付回调给onXfSdkListener huaweiPayListener" + apiResult.code + "," + apiResult.data + "," + apiResult.msg)
                onPayListener?.onPay(apiResult, isCallback)
            }
        }

        HuaWeiPayManager.get().initHuaWeiPay(huaWeiPayListener)
    }

    private fun initXsollaPlay() {
        xsollaListener = object : XsollaPayListener {
            // XsollaPayManager calls back here after requestPaymentData, which is how Xsolla
            // purchases reach server order creation.
            override fun placeOrder(payOrderBean: PayOrderBean) {
                this@PayManager.placeOrder(payOrderBean)
            }
            override fun onPay(apiResult: ApiResult<Any>, isCallback: Boolean) {
                if (apiResult.data != null) {
                    try {
                        val orderInfo = apiResult.data as OrderInfo
                        // When both ids are equal, the status upload is skipped and only the
                        // caller is notified.
                        if (orderInfo.gameOrderId != orderInfo.outOrderId) {
                            uploadPayStatus(apiResult.code, orderInfo)
                        }
                        apiResult.data = orderInfo.gameOrderId
                    } catch (e: Exception) {
                        e.printStackTrace()
                        TortenorLogger.d("OrderInfo转化失败")
                        apiResult.data = null
                    }
                }
                TortenorLogger.d("支付回调给onXfSdkListener xsollaPayListener" + apiResult.code + "," + apiResult.data + "," + apiResult.msg)
                onPayListener?.onPay(apiResult, isCallback)
            }
        }
        XsollaPayManager.get().init(xsollaListener)
    }

    /**
     * 支付
     */
    fun doPay(payOrderBean: PayOrderBean) {
        // Xsolla channels fetch payment data first and reach placeOrder through the listener hook;
        // all other channels create the server order directly.
        when (subChannelId) {
            "4201",
            "4301",
            "4302" -> {
                payOrderBean.payChannelId = PayChannel.XSOLLA.id
                XsollaPayManager.get().requestPaymentData(payOrderBean)
            }
            else -> {
                placeOrder(payOrderBean)
            }
        }
    }

    private fun placeOrder(payOrderBean: PayOrderBean) {
        // The game order id is removed from the request before it is sent to the server. It is
        // restored on success and put into the result data on failure, so the caller always gets
        // it back.
        val gameOrderId = payOrderBean.gameOrderId
        payOrderBean.gameOrderId = null
        when (subChannelId) {
            "4005", "4006" -> {
                payOrderBean.payChannelId = PayChannel.HUAWEI.id
            }
            "4201",
            "4301",
            "4302" -> {
                payOrderBean.payChannelId = PayChannel.XSOLLA.id
            }
            else -> {
                payOrderBean.payChannelId = PayChannel.GOOGLE.id
            }
        }
        payOrderBean.tradeType = PayTrade.APP.trade

        // Any earlier dialog is cancelled before a new one is shown, so only one is tracked; with
        // no current activity, no dialog is shown.
        ThreadProxy.getInstance().runOnMainThread {
            loadDialog?.cancel()
            loadDialog = ContextUtils.get().activity?.let { SdkLoading(it) }
            loadDialog?.show()
        }
        ApiRequestManager.get().placeOrder(payOrderBean, object : ApiResultToastCallback<PayOrderInfo>(PayOrderInfo::class.java) {
            override fun onSuccess(apiResult: ApiResult<PayOrderInfo>) {
                try {
                    val orderInfo = apiResult.data as PayOrderInfo
                    // The server's orderId becomes outOrderId, which the platform flow later
                    // carries back into uploadPayStatus as orderId.
                    payOrderBean.outOrderId = orderInfo.orderId
                    payOrderBean.gameOrderId = gameOrderId
                    TortenorLogger.d("官网的orderId：" + orderInfo.orderId)
                    // With a null productId, no platform payment starts and the success path only
                    // dismisses the dialog.
                    if (payOrderBean.productId != null) {
                        when (subChannelId) {
                            "4005", "4006" -> {
                                HuaWeiPayManager.get().doPay(payOrderBean)
                            }
                            "4201",
                            "4301",
                            "4302" -> {
                                // Xsolla receives the server's PayOrderInfo rather than the
                                // request bean.
                                XsollaPayManager.get().doPay(orderInfo)
                            }
                            else -> {
                                GooglePayManager.get().doPay(payOrderBean)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while handing off is reported to the caller as
                    // SERVER_ORDER_ERROR, carrying the saved game order id.
                    val apiResult = ApiResult<Any>()
                    apiResult.code = PayResultEnum.SERVER_ORDER_ERROR.code
                    apiResult.msg = ContextUtils.get().context?.getString(PayResultEnum.SERVER_ORDER_ERROR.msg)
                    apiResult.data = gameOrderId
                    onPayListener?.onPay(apiResult, true)
                } catch (e: Error) {
                    e.printStackTrace()
                } finally {
                    // This runs on every exit from onSuccess, so the dialog is dismissed even
                    // after an exception.
                    ThreadProxy.getInstance().runOnMainThread {
                        loadDialog?.cancel()
                        loadDialog = null
                    }
                }
            }
            override fun onError(apiResult: ApiResult<Any>) {
                try {
                    TortenorLogger.d(JsonBox.get().toJsonString(apiResult))
                    apiResult.data = gameOrderId
                    onPayListener?.onPay(apiResult, true)
                    // On Xsolla channels a failed order also finishes the current activity.
                    if (subChannelId == "4201" ||
                        subChannelId == "4301" ||
                        subChannelId == "4302"
                    ) {
                        ContextUtils.get().activity?.finish()
                    }
                } catch (e: Exception) {
                    CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
                    e.printStackTrace()
                }
                // This sits outside the try, so the dialog is dismissed even if notifying the
                // caller throws.
                ThreadProxy.getInstance().runOnMainThread {
                    loadDialog?.cancel()
                    loadDialog = null
                }
            }
        })
    }

    /**
     * 查询商品
     */
    fun queryProductList(queryBpProductDetailEntity: QueryBpProductDetailEntity) {
        try {
            // Only 4005 and 4006 are special-cased here, so Xsolla ids also query through the
            // Google manager.
            when (subChannelId) {
                "4005", "4006" -> {
                    HuaWeiPayManager.get().queryProductList(queryBpProductDetailEntity, true)
                }
                else -> {
                    GooglePayManager.get().queryProductList(queryBpProductDetailEntity, true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * 获取商品列表
     */
    fun getProductList(): List<BpProduct>? {
        try {
            // Xsolla ids likewise read the Google manager's list, and null is returned if either
            // call throws.
            return when (subChannelId) {
                "4005", "4006" -> {
                    HuaWeiPayManager.get().getProductList()
                }
                else -> {
                    GooglePayManager.get().getProductList()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 初始化订单信息后，上报历史支付数据
     */
    fun handleOrderInfo() {
        try {
            // The channel work runs inside the callback given to initOrderInfo, after the order
            // info has been loaded.
            PayOrderInfoManager.get().initOrderInfo {
                when (subChannelId) {
                    "4005",
                    "4006" -> {
                        HuaWeiPayManager.get().uploadHistoryPayData()
                    }
                    "4201",
                    "4301",
                    "4302" -> {
                        //暂无补单逻辑
                    }
                    else -> {
                        GooglePayManager.get().uploadHistoryPayData()
                        // Purchases are queried only when isReadyAndTtyStartConnection returns
                        // true.
                        if (GooglePayManager.get().isReadyAndTtyStartConnection()) {
                            GooglePayManager.get().queryPurchasesAsync()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /** Disconnects the Google billing client. */
    fun exit() {
        try {
            // HuaWei and Xsolla channels have nothing to disconnect, so their branches are empty.
            when (subChannelId) {
                "4005", "4006" -> {
                }
                "4201",
                "4301",
                "4302" -> {
                }
                else -> {
                    GooglePayManager.get().endConnection()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * 账号注销
     */
    fun logout() {
        try {
            // Xsolla channels have no payment logout.
            when (subChannelId) {
                "4005", "4006" -> {
                    HuaWeiPayManager.get().logout()
                }
                "4201",
                "4301",
                "4302" -> {
                }
                else -> {
                    GooglePayManager.get().logout()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    fun onStop(activity: Activity) {
        // The flag set here lets the next onResume know the activity was stopped.
        isGoBack = true
    }

    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Only HuaWei uses activity results; all other channels ignore them.
            when (subChannelId) {
                "4005", "4006" -> {
                    HuaWeiPayManager.get().onActivityResult(requestCode, resultCode, data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }
    fun onNewIntent(intent: android.content.Intent?) {
    }

    fun onResume(activity: Activity) {
        // The flag is cleared first, so repeated resumes without an onStop in between don't query
        // again.
        if (!isGoBack) return
        isGoBack = false
        TortenorLogger.d("")

        when (subChannelId) {
            "4005", "4006" -> {
            }
            "4201",
            "4301",
            "4302" -> {
            }
            else -> {
                //查询缓存列表,获取未完成的最一条订单.
                GooglePayManager.get().queryPurchasesAsync(true)
            }
        }
    }


    /**
     * 上报订单状态
     */
    fun uploadPayStatus(code: Int, orderInfo: OrderInfo?) {
        // User id and token come from the account, and the order fields come from orderInfo, all
        // left null if orderInfo is null. payChannelOrderId is filled from googleOrderId whatever
        // the channel.
        val bean = PayStatusBean()
        bean.userId = AccountInfoManager.get().userId
        bean.orderId = orderInfo?.outOrderId
        bean.productId = orderInfo?.productId
        bean.purchaseToken = orderInfo?.purchaseToken
        bean.payChannelOrderId = orderInfo?.googleOrderId
        bean.payChannelId = orderInfo?.payChannelId
        bean.token = AccountInfoManager.get().token
        // PAY_SUCCESS maps to SUCCESS and PAY_CANCEL maps to CHANNEL_CANCEL. Any other code, for
        // example a server order error, maps to ERROR.
        bean.status = when (code) {
            PayResultEnum.PAY_SUCCESS.code -> {
                PayStatusEnum.SUCCESS.type
            }
            PayResultEnum.PAY_CANCEL.code -> {
                PayStatusEnum.CHANNEL_CANCEL.type
            }
            else -> {
                PayStatusEnum.ERROR.type
            }
        }
        // If serializing the bean for the log fails, the exception is sent to CrashSight and the
        // upload still proceeds.
        try {
            TortenorLogger.d("\n支付 官网——上报订单状态数据：" + JsonBox.get().toJsonString(bean))
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
        // The outcome is only logged, with no retry and no callback to the caller.
        ApiRequestManager.get().uploadPayStatus(bean, object : SilentCallback() {
            override fun onSuccess(apiResult: ApiResult<Any>) {
                TortenorLogger.d("\n支付 官网——上报订单" + bean.orderId + "状态数据成功，订单状态：" + code + ",上报订单状态：" + bean.status + ",上报结果：" + apiResult.code)
            }

            override fun onError(apiResult: ApiResult<Any>) {
                TortenorLogger.d("\n支付 官网——上报订单" + bean.orderId + "状态数据失败：订单状态：" + code + ",上报订单状态：" + bean.status + ",上报结果code：" + apiResult.code + ",msg:" + apiResult.msg)
            }
        })
    }
}
