package com.tortenor.mobile.overseas.ui.manager.pay.platform

import android.app.AlertDialog
import android.content.Context
import android.view.WindowManager.LayoutParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.util.StringUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.R
import com.tortenor.mobile.overseas.ui.entity.BpProduct
import com.tortenor.mobile.overseas.ui.entity.OrderInfo
import com.tortenor.mobile.overseas.ui.entity.QueryBpProductDetailEntity
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.http.request.PayOrderBean
import com.tortenor.mobile.overseas.ui.listener.GooglePayListener
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.pay.PayOrderInfoManager
import com.tortenor.mobile.overseas.ui.static_.PayChannel
import com.tortenor.mobile.overseas.ui.static_.PayResultEnum
import com.tortenor.mobile.overseas.ui.static_.PayType
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * All payment state lives in mutable fields of one shared instance obtained through get(). Billing
 * callbacks and scheduler threads read and write these fields. Only get, restartConnection and
 * restartQueryProductList are synchronized.
 */
class GooglePayManager {

    /**
     * Stays null until initGooglePay builds it. Before then, every call made through
     * billingClient?. is skipped and isReady() reports false.
     */
    private var billingClient: BillingClient? = null
    /**
     * Once this is set and billingClient is non-null, later initGooglePay calls return early, so
     * the first listener and context stay in use.
     */
    private var isInit: Boolean = false
    /**
     * Receives every pay outcome through onPay, successes and errors alike. The Boolean passed
     * with it is true on the in-flow purchase path and false for purchases found by
     * queryPurchasesAsync, except that an upload success for a point product forces it to true.
     */
    private var googlePayListener: GooglePayListener? = null
    /**
     * The loading overlay that doPay shows. handlePaySuccess and both handlePayError overloads
     * dismiss it, and each showLoadDialog call replaces it.
     */
    private var loadDialog: SdkLoading? = null
    /**
     * Assigned in initListener before the billing client is built, because the builder passes it
     * to setListener. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var purchasesUpdatedListener: PurchasesUpdatedListener
    //连接失败的message
    private var googlePlayConnectionFailMsg: String? = null
    //上次查询 QueryPurchasesAsync 的时间，用于频繁查询裁判
    private var lastQueryPurchasesAsyncTime = 0L

    //查询谷歌商店商品列表
    private var isQueryBpProductDetailSuccess = true
    /**
     * Holds the last failed product query so the retry task can repeat it. It is cleared when a
     * query succeeds.
     */
    private var tempQueryBpProductDetailEntity: QueryBpProductDetailEntity? = null
    /**
     * Holds the product list from the latest successful queryProductList and is returned by
     * getProductList. It stays null until the first success.
     */
    private var bpProductList: List<BpProduct>? = null
    /**
     * Maps product id to product details and is rebuilt on each successful queryProductList. doPay
     * looks the product up here and queries the store only on a miss.
     */
    private val productDetailsMap = mutableMapOf<String, ProductDetails>()

    //未确认购买的 purchaseToken，消费后上报时不再回调
    private val tempPurchaseTokenMap = mutableMapOf<String, String>()

    /**
     * Delay in milliseconds for all three retry schedulers, used both as the first delay and as
     * the gap between runs. With 20000, the first attempt comes 20 s after scheduling and each
     * later one comes 20 s after the previous run ends.
     */
    private var DEFAULT_RESTAR_TIME: Long = 20000
    //连接重试
    private var googleConnectionScheduledExecutorService: ScheduledExecutorService? = null
    /**
     * Stops restartConnection from scheduling a second reconnect task. Only
     * cancelRestartConnection resets it.
     */
    private var isTryRestartConnecting = false

    //上报失败，重新请求
    private var uploadOrderScheduledExecutorService: ScheduledExecutorService? = null

    /**
     * True from doPay until the purchase ends. It is cleared in handlePaySuccess, in either
     * handlePayError, on a failed launch in startPay, and in the OK or already-owned branches of
     * the purchases listener. While it is true, doPay ignores new orders.
     */
    private var isPaying = false
    /**
     * The order currently in flight, set by doPay. startPay and the purchases listener rebuild the
     * order key from it, so it must describe the order the flow was launched for.
     */
    private var tempPayOrderBean: PayOrderBean? = null

    //查询商品列表重试
    private var queryPurchaseScheduledExecutorService: ScheduledExecutorService? = null
    /**
     * Minimum gap in milliseconds between two queryPurchasesAsync runs.
     */
    private val QUERY_PURCHASES_ASYNC_TIME = 2000
    /**
     * isExchangeProductByShop treats product ids ending in this suffix as point-exchange products.
     */
    private val SUFFIX_POINT = ".point"

    private val OBFUSCATED_PROFILE_ID_MAX_LENGTH = 64

    /**
     * 构建 OutOrderId + "&&" + productId 并截断至 64 字符上限
     */
    internal fun buildObfuscatedProfileId(outOrderId: String?, productId: String?): String {
        // String templates print a null argument as the text null, so a missing outOrderId gives a
        // key such as null&&gem_100. Example: A1 and gem_100 give A1&&gem_100, which is 11 chars
        // and is returned unchanged.
        val raw = "$outOrderId&&$productId"
        // Only the first 64 chars are kept. The cut can drop the end of productId, so
        // getOrderInfoByPurchase may later parse a shortened product id from a truncated key.
        return if (raw.length > OBFUSCATED_PROFILE_ID_MAX_LENGTH) {
            TortenorLogger.w("[GooglePay][buildObfuscatedProfileId] WARN: 原始key超过${OBFUSCATED_PROFILE_ID_MAX_LENGTH}字符，截断处理 | rawLength=${raw.length} | raw=$raw | truncated=${raw.substring(0, OBFUSCATED_PROFILE_ID_MAX_LENGTH)}")
            raw.substring(0, OBFUSCATED_PROFILE_ID_MAX_LENGTH)
        } else {
            raw
        }
    }

    companion object {

        /**
         * The private getter creates the instance on first read. get() is the only reader and is
         * synchronized, so creation happens under the companion's lock.
         */
        private var instance: GooglePayManager? = null
            private get() {
                if (field == null) {
                    field = GooglePayManager()
                }
                return field
            }

        @Synchronized
        fun get(): GooglePayManager {
            // The getter never returns null, so this !! cannot throw.
            return instance!!
        }

    }

    fun getProductList(): List<BpProduct>? {
        // Null until the first successful queryProductList. After that the list may be empty if
        // the store returned no details.
        return bpProductList
    }

    /**
     * 初始化
     */
    fun initGooglePay(context: Context, listener: GooglePayListener?) {
        // A repeat call returns without updating the listener or using the new context.
        if (isInit && billingClient != null) {
            return
        }
        googlePayListener = listener
        isInit = true
        // This must run before the builder below, because setListener reads the lateinit
        // purchasesUpdatedListener.
        initListener()

        //使用 enableAutoServiceReconnection 功能，可以自动重连 Google Play 服务。
        billingClient =
            BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build()
    }

    /**
     * 初始化监听
     */
    private fun initListener() {

        // Receives the result of every billing flow that startPay launches. The order key is
        // rebuilt from tempPayOrderBean, so it reflects the order doPay recorded last, not any
        // field of the returned purchases.
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult: BillingResult, list: MutableList<Purchase>? ->
                val googlePayProperties = hashMapOf<String, Any?>(
                    "sdk_order_number" to tempPayOrderBean?.outOrderId
                )
                val debugMessage = billingResult.debugMessage + "(" + billingResult.responseCode + ")"
                val orderInfoKey = buildObfuscatedProfileId(tempPayOrderBean?.outOrderId, tempPayOrderBean?.productId)

                TortenorLogger.d("[GooglePay][PurchasesUpdated] 购买交易结果 | orderInfoKey=$orderInfoKey", "billingResult=${JsonBox.get().toJsonString(billingResult)}\npurchases=${JsonBox.get().toJsonString(list)}")
                val resultMessage: String
                val resultCode: Int
                when (billingResult.responseCode) {
                    // On OK, each returned purchase is consumed and reported with isCallback true.
                    // The listener gets the final result later, from handlePaySuccess or
                    // handlePayError, once consume and upload finish.
                    BillingResponseCode.OK -> {
                        TortenorLogger.i("[GooglePay][PurchasesUpdated] 购买成功 | orderInfoKey=$orderInfoKey")
                        list?.forEach { purchase ->
                            val orderInfo = getOrderInfoByPurchase(purchase)
                            // Overwritten for each purchase, so when several purchases arrive the
                            // tracked event carries the order number and token of the last one.
                            googlePayProperties["sdk_order_number"] = orderInfo?.outOrderId
                            googlePayProperties["purchaseToken"] = purchase.purchaseToken
                            handleConsumeAsync(purchase, true)
                        }
                        googlePayProperties["purchase_result"] = "true"
                        googlePayProperties["result_message"] = "ok"
                        DataTrackManager.get().track("google_purchase_finish", googlePayProperties)
                        // isPaying is cleared here while consume and upload are still running
                        // asynchronously, so a new doPay can start before this purchase is
                        // reported.
                        isPaying = false
                        return@PurchasesUpdatedListener
                    }

                    /*用户取消，删除CP透传的自定义参数对应的信息，防止重复送货*/
                    BillingResponseCode.USER_CANCELED -> {
                        resultMessage = "${StringUtils.getString(PayResultEnum.PAY_CANCEL.msg)}(${billingResult.responseCode})"
                        resultCode = PayResultEnum.PAY_CANCEL.code

                        // 清理临时订单信息
                        tempPayOrderBean?.let {
                            val orderInfoKey =
                                buildObfuscatedProfileId(it.outOrderId, it.productId)
                            // This record is deleted before the getOrderInfoByKey lookup at the
                            // end of the listener. The cancel error therefore carries whatever
                            // that lookup returns once the record is gone.
                            PayOrderInfoManager.get().deleteOrderInfoByKey(orderInfoKey)
                            TortenorLogger.d("[GooglePay][PurchasesUpdated] 用户取消，清理订单残留 | orderInfoKey=$orderInfoKey")
                        }
                    }

                    BillingResponseCode.BILLING_UNAVAILABLE -> {
                        resultMessage = StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_NOT_REFUSE_PURCHASE.msg) + "(" + billingResult.responseCode + ")"
                        resultCode = PayResultEnum.GOOGLE_PAY_ERROR_NOT_REFUSE_PURCHASE.code
                    }

                    // Already-owned and not-owned codes ask queryPurchasesAsync to find and
                    // consume the item, subject to its login check and 2 s throttle. This branch
                    // makes no onPay call; it only tracks, reports to the crash reporter and
                    // clears isPaying.
                    BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED -> {
                        queryPurchasesAsync()
                        CrashSightUtils.get().postPayJavaException("购买出错$orderInfoKey", debugMessage)
                        val resultMessage = "购买出错$orderInfoKey,$debugMessage"
                        googlePayProperties["result_message"] = "fail,$resultMessage"
                        googlePayProperties["purchase_result"] = "false"
                        DataTrackManager.get().track("google_purchase_finish", googlePayProperties)
                        isPaying = false
                        return@PurchasesUpdatedListener
                    }

                    else -> {
                        // Any other code becomes a generic pay error with the numeric code in
                        // parentheses. For example, code 6 gives the PAY_ERROR message followed by
                        // (6).
                        resultMessage = StringUtils.getString(PayResultEnum.PAY_ERROR.msg) + "(" + billingResult.responseCode + ")"
                        resultCode = PayResultEnum.PAY_ERROR.code
                        CrashSightUtils.get().postPayJavaException("购买出错$orderInfoKey", debugMessage)
                    }
                }

                // The cancel, unavailable and fallback branches all end here. The order record
                // looked up by key is attached as the result data.
                handlePayError(resultCode, resultMessage, true, PayOrderInfoManager.get().getOrderInfoByKey(orderInfoKey))
                googlePayProperties["purchase_result"] = "false"
                googlePayProperties["result_message"] = "fail,$resultMessage"
                DataTrackManager.get().track("google_purchase_finish", googlePayProperties)
                TortenorLogger.d("[GooglePay][PurchasesUpdated] 购买失败 | orderInfoKey=$orderInfoKey | resultMsg=$resultMessage")
            }
    }

    /**
     * 开始连接 Google Play
     */
    fun startConnection() {
        // Returns early when already connected, so the reconnect task can call this on every tick
        // without opening a second connection.
        if (isReady()) {
            return
        }
        TortenorLogger.i("[GooglePay][startConnection] 开始连接 Google Play")
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when (billingResult.responseCode) {
                    // A successful connection stops any reconnect task and clears the stored
                    // failure text that queryProduct and handleConsumeAsync show. It then
                    // replenishes purchases that were paid but not yet reported.
                    BillingResponseCode.OK -> {
                        cancelRestartConnection()
                        googlePlayConnectionFailMsg = null
                        TortenorLogger.i("[GooglePay][startConnection] 连接成功")

                        // 连接成功后，同步未补发的交易数据
                        queryPurchasesAsync()
                    }

                    // DEVELOPER_ERROR stores the message but, unlike the branch below, schedules
                    // no retry. Reconnection then waits for a disconnect callback or a later
                    // startConnection call.
                    BillingResponseCode.DEVELOPER_ERROR -> {
                        googlePlayConnectionFailMsg = billingResult.debugMessage + "(" + billingResult.responseCode + ")"
                        CrashSightUtils.get().postPayJavaException("Google Play连接失败", googlePlayConnectionFailMsg)
                        TortenorLogger.e("[GooglePay][startConnection] ERROR: 连接失败 DEVELOPER_ERROR | msg=$googlePlayConnectionFailMsg")
                    }

                    else -> {
                        // Other failures keep the message for later error results and start the 20
                        // s reconnect task.
                        googlePlayConnectionFailMsg = billingResult.debugMessage + "(" + billingResult.responseCode + ")"
                        CrashSightUtils.get().postPayJavaException("Google Play连接失败", googlePlayConnectionFailMsg)
                        TortenorLogger.e("[GooglePay][startConnection] ERROR: 连接失败 | code=${billingResult.responseCode} | msg=$googlePlayConnectionFailMsg")
                        restartConnection()
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                TortenorLogger.w("[GooglePay][startConnection] WARN: 连接断开，触发重连")
                // A disconnect also starts the reconnect task. restartConnection ignores the call
                // if a task is already scheduled.
                restartConnection()
            }
        })
    }

    fun endConnection() {
        // endConnection is called only on a ready client. billingClient and isInit stay set, so a
        // later startConnection reuses the same client without going through initGooglePay again.
        if (isReady()) {
            billingClient?.endConnection()
        }
        // All three retry schedulers are stopped so no task keeps calling into the billing client
        // after teardown.
        cancelRestartConnection()
        cancelUploadOrder()
        cancelQueryPurchase()
    }

    /**
     * 登出
     */
    fun logout() {
        // Resetting the timestamp lets the next account's first queryPurchasesAsync pass the 2 s
        // throttle at once. Report retries stop, but the queued reports stay stored for a later
        // uploadHistoryPayData.
        lastQueryPurchasesAsyncTime = 0
        cancelUploadOrder()
    }

    /**
     * 开始重试连接
     */
    @Synchronized
    private fun restartConnection() {
        // The method is synchronized and checks this flag, so billing callbacks on different
        // threads cannot schedule two reconnect tasks.
        if (isTryRestartConnecting) {
            TortenorLogger.w("[GooglePay][restartConnection] WARN: 已在重连中，跳过")
            return
        }
        isTryRestartConnecting = true

        try {
            // The condition reduces to "an executor exists and is not shut down". In that case the
            // running task already covers reconnection.
            if (googleConnectionScheduledExecutorService != null && (googleConnectionScheduledExecutorService == null || !googleConnectionScheduledExecutorService!!.isShutdown)) {
                return
            }
            // A single-thread executor runs reconnect attempts one at a time.
            googleConnectionScheduledExecutorService = Executors.newScheduledThreadPool(1)
            TortenorLogger.i("[GooglePay][restartConnection] 启动定时重连任务")
            // Each tick either ends the task once the client is ready or calls startConnection
            // again. For example, after a failure at t=0 the checks run at about 20 s, 40 s and so
            // on until a connection succeeds.
            googleConnectionScheduledExecutorService?.scheduleWithFixedDelay(
                {
                    TortenorLogger.d("[GooglePay][restartConnection] 定时检查 | isReady=${isReady()}")
                    if (isReady()) {
                        // Calling cancelRestartConnection from inside its own task uses shutdown,
                        // which lets this run finish and stops later periodic runs.
                        cancelRestartConnection()
                    } else {
                        TortenorLogger.i("[GooglePay][restartConnection] 定时重连 | 调用 startConnection()")
                        startConnection()
                    }},
                DEFAULT_RESTAR_TIME, DEFAULT_RESTAR_TIME, TimeUnit.MILLISECONDS
            )
        } catch (e: Exception) {
            // Scheduling errors are reported rather than thrown, so the billing callback that
            // asked for the retry still completes.
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    /**
     * 结束重试
     */
    private fun cancelRestartConnection() {
        // Clearing the flag lets the next failure or disconnect schedule a fresh reconnect task.
        isTryRestartConnecting = false
        if (googleConnectionScheduledExecutorService != null) {
            googleConnectionScheduledExecutorService!!.shutdown()
        }
        // Nulling the field makes the next restartConnection build a new executor rather than
        // reuse the shut-down one.
        googleConnectionScheduledExecutorService = null
        TortenorLogger.i("[GooglePay][restartConnection] 定时重连任务结束")
    }

    private fun isReady(): Boolean {
        // A missing client counts as not ready.
        return billingClient?.isReady ?: false
    }

    fun isReadyAndTtyStartConnection(): Boolean {
        // Returns the state before the connection attempt. startConnection is asynchronous, so a
        // caller that gets false acts on that even if the connection succeeds moments later.
        val isReady = billingClient?.isReady ?: false
        if (!isReady) {
            TortenorLogger.i("[GooglePay][isReadyAndTtyStartConnection] 未连接，触发 startConnection()")
            startConnection()
        }
        return isReady
    }

    /**
     * 是否 积分兑换商品
     */
    fun isExchangeProductByShop(productsId: String): Boolean {
        // Example: coins.point returns true and coins returns false. The match is case-sensitive.
        return productsId.endsWith(SUFFIX_POINT)
    }

    /**
     * 查询商品列表
     */
    fun queryProductList(
        queryBpProductDetailEntity: QueryBpProductDetailEntity,
        isCallback: Boolean
    ) {
        // A missing id list, missing type or missing callback fails at once and schedules no
        // retry. When the callback itself is missing, the failure result has nowhere to go and is
        // dropped.
        if (queryBpProductDetailEntity.productIdList.isNullOrEmpty()
            || queryBpProductDetailEntity.payType.isNullOrEmpty()
            || queryBpProductDetailEntity.callback == null
        ) {
            val apiResult = ApiResult<Any>()
            apiResult.code = PayResultEnum.GOOGLE_PAY_ERROR_QUERY_MISS_PARAM.code
            apiResult.msg = StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_QUERY_MISS_PARAM.msg)
            queryBpProductDetailEntity.callback?.fail(apiResult)
            return
        }

        val queryProductList: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
        // Every id is queried with the single payType from the entity, so one request cannot mix
        // product types.
        queryBpProductDetailEntity.productIdList?.forEach { productId ->
            val product = QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(productId)
                .setProductType(queryBpProductDetailEntity.payType!!)
                .build()
            queryProductList.add(product)
        }

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(queryProductList)
                .build()

        // The result arrives on a billing callback. The same callback handles first calls and
        // scheduled retries.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, queryProductDetailsResult ->
            try {
                // Logging is wrapped so a JSON serialisation error cannot stop the result handling
                // that follows.
                TortenorLogger.d("[GooglePay][queryProductList] 商品详情响应",
                    "billingResult=${JsonBox.get().toJsonString(billingResult)}\nproductDetailsList=${JsonBox.get().toJsonString(queryProductDetailsResult.productDetailsList)}")
            } catch (e: Exception) {
                CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
            when (billingResult.responseCode) {
                BillingResponseCode.OK -> {
                    // The cache is cleared only on success, so a failed query leaves the previous
                    // details usable by doPay. An OK result with an empty list clears the cache
                    // and produces an empty product list.
                    productDetailsMap.clear()
                    val productList = mutableListOf<BpProduct>()
                    val productDetailsList = queryProductDetailsResult.productDetailsList as MutableList<ProductDetails>?
                    TortenorLogger.i("[GooglePay][queryProductList] 查询成功 | count=${productDetailsList?.size}")
                    productDetailsList?.forEach { productDetails ->
                        productDetailsMap[productDetails.productId] = productDetails
                        val bpProduct = BpProduct()
                        bpProduct.productId = productDetails.productId
                        bpProduct.productType = productDetails.productType
                        bpProduct.description = productDetails.description
                        bpProduct.name = productDetails.name
                        bpProduct.title = productDetails.title

                        //一次性购买的价格信息
                        bpProduct.price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                        // The offer details are null for a product without a one-time offer, and
                        // all three price fields are then null. priceAmountMicros is the price in
                        // millionths of the currency unit, for example 1990000 for 1.99.
                        bpProduct.priceAmountMicros = productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros
                        bpProduct.priceCurrencyCode = productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode

                        productList.add(bpProduct)
                        try {
                            TortenorLogger.d("[GooglePay][queryProductList] 商品详情 | item=${JsonBox.get().toJsonString(productDetails)}")
                        } catch (e: Exception) {
                            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
                            e.printStackTrace()
                        }
                    }
                    // The list is assigned only after every item is converted, so getProductList
                    // returns the previous list until this point.
                    bpProductList = productList
                    val apiResult = ApiResult<List<BpProduct>>()
                    apiResult.initSuccessResult()
                    apiResult.data = bpProductList
                    queryBpProductDetailEntity.callback?.success(apiResult)
                    // Marking success and clearing the saved entity makes the next retry tick
                    // cancel the retry task.
                    isQueryBpProductDetailSuccess = true
                    tempQueryBpProductDetailEntity = null
                    return@queryProductDetailsAsync
                }
            }
            // Only the first call reports failure to the caller. Scheduled retries pass isCallback
            // false, so the caller hears nothing more until a retry succeeds and calls success.
            if (isCallback) {
                val apiResult = ApiResult<Any>()
                apiResult.code = billingResult.responseCode
                apiResult.msg = billingResult.debugMessage
                queryBpProductDetailEntity.callback?.fail(apiResult)
            }
            // The failed request is saved and the retry task is started. restartQueryProductList
            // does nothing if a task is already running.
            isQueryBpProductDetailSuccess = false
            tempQueryBpProductDetailEntity = queryBpProductDetailEntity
            restartQueryProductList()
        }
    }

    /**
     * 重试查询商品列表
     */
    @Synchronized
    private fun restartQueryProductList() {
        // If a success arrived in the meantime, no retry is scheduled.
        if (isQueryBpProductDetailSuccess) {
            return
        }
        // An executor that is still running already repeats the saved query, so no second one is
        // created.
        if (queryPurchaseScheduledExecutorService != null && queryPurchaseScheduledExecutorService != null && !queryPurchaseScheduledExecutorService!!.isShutdown) {
            return
        }
        try {
            queryPurchaseScheduledExecutorService = Executors.newScheduledThreadPool(1)
            TortenorLogger.i("[GooglePay][restartQueryProductList] 启动商品查询重试任务")
            queryPurchaseScheduledExecutorService?.scheduleWithFixedDelay(
                {
                    // Each tick repeats the last saved failed query without sending failures to
                    // the caller. Once a query succeeds, the next tick ends the task.
                    if (!isQueryBpProductDetailSuccess && tempQueryBpProductDetailEntity !== null) {
                        queryProductList(tempQueryBpProductDetailEntity!!, false)
                    } else {
                        cancelQueryPurchase()
                    }
                },
                DEFAULT_RESTAR_TIME, DEFAULT_RESTAR_TIME, TimeUnit.MILLISECONDS
            )
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    /**
     * 结束查询商品列表
     */
    private fun cancelQueryPurchase() {
        // Uses shutdown and nulls the field so restartQueryProductList can start a new executor
        // later. endConnection calls this as well.
        if (queryPurchaseScheduledExecutorService != null) {
            queryPurchaseScheduledExecutorService!!.shutdown()
        }
        queryPurchaseScheduledExecutorService = null
        TortenorLogger.i("[GooglePay][restartQueryProductList] 重试任务结束")
    }

    /**
     * 购买商品
     */
    fun doPay(payOrderBean: PayOrderBean) {

        // 防重复：已有支付进行中时，忽略后续调用
        if (isPaying) {
            // Only one order can be in flight. A second doPay while isPaying is true is dropped
            // without any onPay callback.
            TortenorLogger.w("[GooglePay][doPay] WARN: 已有支付在进行中，忽略重复调用 | outOrderId=${payOrderBean.outOrderId}")
            return
        }
        isPaying = true
        val googlePayProperties = hashMapOf<String, Any?>(
            "sdk_order_number" to payOrderBean.outOrderId
        )
        // Must be set before startPay or the purchases listener runs, since both rebuild the order
        // key from it.
        tempPayOrderBean = payOrderBean
        val productDetails = productDetailsMap[payOrderBean.productId]
        val obfuscatedProfileId = buildObfuscatedProfileId(payOrderBean.outOrderId, payOrderBean.productId)

        //存储临时的OrderInfo
        PayOrderInfoManager.get().saveTempPayOrderInfo(payOrderBean, obfuscatedProfileId)

        //弹出载入框 1、防止按键过速、2、防止传入有问题，没法拉起支付框
        showLoadDialog()

        // On a cache hit the flow starts at once. On a miss, queryProduct checks the connection
        // and fetches this single product first.
        if (productDetails != null) {
            TortenorLogger.i("[GooglePay][doPay] 缓存命中，直接调起支付 | productId=${payOrderBean.productId}")
            googlePayProperties["result_message"] = "ok"
            startPay(productDetails)
        } else {
            TortenorLogger.i("[GooglePay][doPay] 缓存未命中，先查询商品 | productId=${payOrderBean.productId}")
            // A miss is tracked as "fail:" followed by the last connection failure text. After a
            // successful connection that text is null, giving fail:null.
            googlePayProperties["result_message"] = "fail:$googlePlayConnectionFailMsg"

            //缓存没有数据，先查询商品再拉起支付
            if (payOrderBean.productId !== null)
                queryProduct(payOrderBean)
        }
        // Tracked before any async query finishes, so this event records only whether the cache
        // was hit.
        DataTrackManager.get().track("google_purchase_productInfo", googlePayProperties)
    }

    /**
     * 开始支付
     */
    private fun startPay(productDetails: ProductDetails) {
        val googlePayProperties = hashMapOf<String, Any?>(
            "sdk_order_number" to tempPayOrderBean?.outOrderId
        )
        // The account id sent with the purchase comes from the order, or from the logged-in user
        // when the order has none. handleConsumeAsync later compares it with the current user to
        // spot purchases made under another account.
        val userId = tempPayOrderBean?.userId ?: AccountInfoManager.get().userId.toString()
        val activity = ContextUtils.get().activity
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()
        )
        // Recomputed from tempPayOrderBean with the same rule as doPay, so the key matches the
        // record saved there.
        val obfuscatedProfileId = buildObfuscatedProfileId(tempPayOrderBean?.outOrderId, tempPayOrderBean?.productId)
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(userId)
            .setObfuscatedProfileId(obfuscatedProfileId)
            .build()

        // With no current activity, no flow is launched and billingResult stays null. The else
        // branch treats that as a launch failure and logs null(null).
        val billingResult = activity?.let { billingClient?.launchBillingFlow(it, billingFlowParams) }
        // OK only means the purchase screen opened; the payment result arrives later through
        // purchasesUpdatedListener. The order is then written with insertPayOrderInfo, after the
        // temporary save in doPay.
        if (billingResult?.responseCode == BillingResponseCode.OK) {
            tempPayOrderBean?.let {
                PayOrderInfoManager.get().insertPayOrderInfo(it, obfuscatedProfileId)
            }
            googlePayProperties["result_message"] = "ok"
            TortenorLogger.i("[GooglePay][startPay] 支付弹窗启动成功 | productId=${tempPayOrderBean?.productId} | orderId=${tempPayOrderBean?.outOrderId}")
            DataTrackManager.get().trackMediaEvent("initiate_checkout", null)
        } else {
            val resultMessage = billingResult?.debugMessage + "(" + billingResult?.responseCode + ")"
            CrashSightUtils.get().postPayJavaException("Google支付界面启动失败", resultMessage)
            googlePayProperties["result_message"] = "fail:$resultMessage"
            TortenorLogger.e("[GooglePay][startPay] ERROR: 支付弹窗启动失败 | productId=${tempPayOrderBean?.productId ?: null} | resultMsg=$resultMessage")
            // A failed launch clears isPaying so another doPay can start.
            isPaying = false
        }
        DataTrackManager.get().track("google_purchase_purchaseing", googlePayProperties)
    }

    /**
     * 查询商品
     */
    private fun queryProduct(payOrderBean: PayOrderBean) {
        // The order record is read before the checks so every error below can attach it to the
        // result.
        val obfuscatedProfileId = buildObfuscatedProfileId(payOrderBean.outOrderId, payOrderBean.productId)
        val orderInfo = PayOrderInfoManager.get().getOrderInfoByKey(obfuscatedProfileId)
        // A null id fails at once with the query-failed code.
        if (payOrderBean.productId == null) {
            handlePayError(
                PayResultEnum.GOOGLE_PAY_ERROR_QUERY_PURCHASE_FAIL.code,
                StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_QUERY_PURCHASE_FAIL.msg),
                true, orderInfo)
            TortenorLogger.e("[GooglePay][queryProduct] ERROR: productId 为 null | orderId=${payOrderBean.outOrderId}")
            return
        }

        //谷歌没有连接上
        if (!isReadyAndTtyStartConnection()) {
            // When the client is not ready, this path also starts a connection attempt, but the
            // order still fails now. The result uses the stored connection failure text if there
            // is one.
            handlePayError(
                PayResultEnum.GOOGLE_PAY_ERROR_NOT_CONNECT.code,
                googlePlayConnectionFailMsg ?: StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_NOT_CONNECT.msg), true, orderInfo)
            TortenorLogger.e("[GooglePay][queryProduct] ERROR: 未连接 Google Play | productId=${payOrderBean.productId}")
            return
        }
        // product list
        val productList: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
        // Only the in-app product type is requested here, unlike queryProductList, which takes the
        // type from its entity.
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(payOrderBean.productId!!)
            .setProductType(PayType.INAPP.type)
            .build()
        productList.add(product)
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        // The fetched details are not added to productDetailsMap, so each cache miss for this id
        // queries the store again until queryProductList runs.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, queryProductDetailsResult ->
            try {
                TortenorLogger.d("productDetailsResponseListener 查询商品${payOrderBean.productId}", "billingResult:${JsonBox.get().toJsonString(billingResult)}\n productDetailsList:${JsonBox.get().toJsonString(queryProductDetailsResult.productDetailsList)}")
            } catch (e: Exception) {
                CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
            when (billingResult.responseCode) {
                BillingResponseCode.OK -> {
                    // 弹出 Google 支付框提示
                    val productDetailsList = queryProductDetailsResult.productDetailsList ?: emptyList()
                    // The request names a single id, so the first entry is that product. An empty
                    // list fails the order with the EMPTY code and shows the generic product-error
                    // dialog.
                    if (productDetailsList.isNotEmpty()) {
                        startPay(productDetailsList[0])
                    } else {
                        handlePayError(PayResultEnum.GOOGLE_PAY_ERROR_QUERY_PURCHASE_EMPTY.code, StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_QUERY_PURCHASE_EMPTY.msg) + "(" + billingResult.responseCode + ")", true, orderInfo)
                        showQueryProductErrorTip(StringUtils.getString(R.string.overseas_query_product_error))
                    }
                }

                else -> {
                    // Other codes show the raw debug message with its code, such as "some text
                    // (3)", and fail the order with the QUERY_PURCHASE_FAIL code.
                    val resultMessage = billingResult.debugMessage + "(" + billingResult.responseCode + ")"
                    showQueryProductErrorTip(resultMessage)
                    handlePayError(PayResultEnum.GOOGLE_PAY_ERROR_QUERY_PURCHASE_FAIL.code, StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_QUERY_PURCHASE_FAIL.msg) + "(" + billingResult.responseCode + ")", true, orderInfo)
                    CrashSightUtils.get().postPayJavaException("查询商品出错${payOrderBean.outOrderId}&&${payOrderBean.productId}", resultMessage)
                }
            }
        }
    }

    /**
     * 查询商品失败，提示弹窗
     */
    private fun showQueryProductErrorTip(msg: String?) {
        val activity = ContextUtils.get().activity
        // The builder is created on the calling thread from the current activity, and a null
        // activity throws here before anything is posted. Only create and show run on the main
        // thread.
        val builder = AlertDialog.Builder(activity!!, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        builder.setMessage(msg)
        // The button handler is empty. The dialog still closes, because pressing an AlertDialog
        // button dismisses it.
        builder.setNegativeButton(activity?.getString(R.string.overseas_ok)) { dialog, which -> }
        ThreadProxy.getInstance().runOnMainThread {
            try {
                val alertDialog = builder.create()
                // Touches outside the dialog do not close it, and the window dims whatever lies
                // behind it.
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.window?.setFlags(
                    LayoutParams.FLAG_DIM_BEHIND,
                    LayoutParams.FLAG_DIM_BEHIND
                )
                alertDialog.show()
            } catch (e: Exception) {
                // An error while showing the dialog is reported to the crash reporter instead of
                // propagating out of the posted task.
                CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
        }
    }

    /**
     * 消耗商品
     */
    private fun handleConsumeAsync(purchase: Purchase, isCallback: Boolean) {
        // A purchase without products cannot be matched or consumed. It fails with the generic pay
        // error and no order data.
        if (purchase.products.isEmpty()) {
            handlePayError(PayResultEnum.PAY_ERROR.code, StringUtils.getString(PayResultEnum.PAY_ERROR.msg), isCallback, null)
            TortenorLogger.e("[GooglePay][handleConsumeAsync] ERROR: purchase.products 为空 | purchaseToken=${purchase.purchaseToken} | isCallback=$isCallback")
            return
        }
        // Only the first product id decides whether this is a point-exchange item.
        val isProductByShop = isExchangeProductByShop(purchase.products[0])
        val googlePayProperties = hashMapOf<String, Any?>()
        //如果用户有保存本地订单保存的信息，用用户本地的，没有创建一个临时的给上报使用，并补充 Google 侧的订单信息
        val orderInfo = (getOrderInfoByPurchase(purchase) ?: OrderInfo()).apply {
            // The local or rebuilt record is filled with the store's order id, token and product,
            // so error results carry them.
            googleOrderId = purchase.orderId.toString()
            purchaseToken = purchase.purchaseToken
            productId = purchase.products[0]
        }

        googlePayProperties["sdk_order_number"] = orderInfo.outOrderId
        googlePayProperties["purchaseToken"] = purchase.purchaseToken

        // When the client is not ready, nothing is consumed or deleted. The purchase stays
        // unconsumed at the store, and a later queryPurchasesAsync finds it again.
        if (!isReady()) {
            handlePayError(PayResultEnum.GOOGLE_PAY_ERROR_NOT_CONNECT.code, googlePlayConnectionFailMsg
                ?: StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_NOT_CONNECT.msg), isCallback, orderInfo)
            TortenorLogger.e("[GooglePay][handleConsumeAsync] ERROR: 未连接 Google Play | purchaseToken=${purchase.purchaseToken} | 订单保留待重试")
            googlePayProperties["result_message"] = "fail:$googlePlayConnectionFailMsg"
            DataTrackManager.get().track("google_consume_finish", googlePayProperties)
            return
        }
        // The account check applies to normal products only; point-exchange items skip it.
        if (!isProductByShop) {
            // 跨账号订单检测：订单的 obfuscatedAccountId 与当前登录用户不一致
            val orderAccountId = purchase.accountIdentifiers?.obfuscatedAccountId
            val currentUserId = AccountInfoManager.get().userId.toString()
            // A purchase made under another account id is still consumed and reported, but for
            // that account, instead of taking the normal path. A null account id continues on the
            // normal path.
            if (orderAccountId != null && orderAccountId != currentUserId) {
                val msg = "purchaseToken=${purchase.purchaseToken} | orderUserId=$orderAccountId | currentUserId=$currentUserId | 服务端需兜底处理"
                TortenorLogger.w("[GooglePay][handleConsumeAsync] WARN: 跨账号订单，仍消费上报 | $msg")
                CrashSightUtils.get().postPayJavaException("跨账号订单，仍消费上报", msg)
                consumeAndReportForOtherAccount(purchase, orderInfo, googlePayProperties)
                return
            }
            if (orderAccountId == null) {
                TortenorLogger.w("[GooglePay][handleConsumeAsync] WARN: obfuscatedAccountId 为 null | purchaseToken=${purchase.purchaseToken} | 继续处理防止掉单")
            }
        }
        TortenorLogger.d("[GooglePay][handleConsumeAsync] 校验购买状态 | purchaseState=${purchase.purchaseState} | purchaseToken=${purchase.purchaseToken}")
        // Purchases not yet PURCHASED, such as pending ones, are not consumed. Their tokens are
        // remembered so that when a later pass does consume them, the report goes out without a
        // user callback.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            if (!isProductByShop) {
                tempPurchaseTokenMap[purchase.purchaseToken] = purchase.purchaseToken
            }
            handlePayError(PayResultEnum.GOOGLE_PAY_ERROR_NOT_CONFIRM_PURCHASE.code, StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_NOT_CONFIRM_PURCHASE.msg), isCallback, orderInfo)
            TortenorLogger.w("[GooglePay][handleConsumeAsync] WARN: 未确认购买 | productId=${purchase.products[0]} | purchaseToken=${purchase.purchaseToken} | 加入延迟补单队列")
            googlePayProperties["result_message"] = "fail:未确认购买"
            DataTrackManager.get().track("google_consume_finish", googlePayProperties)
            return
        }
        // 购买已确认：用 purchaseToken 更新本地订单
        if (!isProductByShop) {
            // Only a purchased item writes its token into the local record. handlePaySuccess can
            // then delete that record by token.
            purchase.accountIdentifiers?.obfuscatedProfileId?.let { key ->
                PayOrderInfoManager.get().updatePurchaseToken(key, purchase.purchaseToken)
            }
        }
        // Consuming lets the item be bought again. handleConsumeResponse receives the result
        // whether consumption succeeded or failed.
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient?.consumeAsync(params) { billingResult, purchaseToken ->
            try {
                TortenorLogger.d("[GooglePay][consumeAsync] 消费结果", "billingResult=${JsonBox.get().toJsonString(billingResult)}\npurchaseToken=${JsonBox.get().toJsonString(purchaseToken)}")
            } catch (e: Exception) {
                CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
            handleConsumeResponse(billingResult, purchase, isCallback, isProductByShop, orderInfo, googlePayProperties)
        }
    }

    private fun consumeAndReportForOtherAccount(purchase: Purchase, orderInfo: OrderInfo, trackProperties: HashMap<String, Any?>) {
        //userId来源优先级：数据库 > obfuscatedAccountId > 当前登录用户（兜底）
        val paidUserId = orderInfo.userId!!.takeIf { it.isNotEmpty() }?.also {
            TortenorLogger.d("[GooglePay][consumeAndReportForOtherAccount] userId来源：数据库 | userId=$it")
        } ?: purchase.accountIdentifiers?.obfuscatedAccountId?.takeIf { it.isNotEmpty() }?.also {
            TortenorLogger.d("[GooglePay][consumeAndReportForOtherAccount] userId来源：obfuscatedAccountId | userId=$it")
        } ?: AccountInfoManager.get().userId.toString().also {
            TortenorLogger.w("[GooglePay][consumeAndReportForOtherAccount] WARN: userId来源：当前登录用户（兜底） | userId=$it")
        }
        val paidUserIdLiteral = paidUserId
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // Unlike handleConsumeResponse, this path neither calls handleConsumeAftermath nor
        // notifies the GooglePayListener. Its only outputs are the server report, tracking and
        // logs.
        billingClient?.consumeAsync(params) { billingResult, _ ->
            val isConsumeSuccess = billingResult.responseCode == BillingResponseCode.OK
            if (isConsumeSuccess) TortenorLogger.i("[GooglePay][consumeAndReportForOtherAccount] 跨账号消费成功 | purchaseToken=${purchase.purchaseToken} | reportUserId=$paidUserIdLiteral")
            else TortenorLogger.e("[GooglePay][consumeAndReportForOtherAccount] ERROR: 跨账号消费失败 | purchaseToken=${purchase.purchaseToken} | code=${billingResult.responseCode} | msg=${billingResult.debugMessage}")
            // 无论消费成功与否都上报，PayNotifyBean.hasConsumed 区分
            uploadForOtherAccount(purchase, orderInfo, paidUserIdLiteral, isConsumeSuccess)
            trackProperties["result_message"] = if (isConsumeSuccess) "ok" else "fail:跨账号消费失败"
            DataTrackManager.get().track("google_consume_finish", trackProperties)
        }
    }

    /**
     * Reports the purchase for reportUserId. The token is that account's saved login token when
     * the device has one, otherwise the current user's. reportUserId must be numeric, since it is
     * parsed with toLong.
     */
    private fun uploadForOtherAccount(purchase: Purchase, orderInfo: OrderInfo, reportUserId: String, hasConsumed: Boolean) {
        // token 来源：该账号登录历史 > 当前用户（兜底）
        val otherUserInfo = AccountInfoManager.get().getUserInfoByAllLoginedAccount(reportUserId.toLong())
        val otherToken = otherUserInfo?.token?.takeIf { it.isNotEmpty() }?.also {
            TortenorLogger.d("[GooglePay][uploadForOtherAccount] token来源：历史账号 | userId=$reportUserId")
        } ?: AccountInfoManager.get().token.also {
            TortenorLogger.w("[GooglePay][uploadForOtherAccount] WARN: 历史账号无token（兜底当前用户） | reportUserId=$reportUserId | currentUserId=${AccountInfoManager.get().userId}")
        }
        val payNotifyBean = PayNotifyBean().apply {
            userId = reportUserId
            token = otherToken
            // Role and server fields fall back to the current role when the order lacks them, so a
            // report for another account can carry the current role's values.
            roleId = orderInfo.roleId ?: AccountInfoManager.get().getRoleInfo()?.roleId
            roleName = orderInfo.roleName ?: AccountInfoManager.get().getRoleInfo()?.roleName
            serverId = orderInfo.serverId ?: AccountInfoManager.get().getRoleInfo()?.serverId
            serverName = orderInfo.serverName ?: AccountInfoManager.get().getRoleInfo()?.serverName
            amount = orderInfo.amount
            goodsId = orderInfo.goodsId
            goodsName = orderInfo.goodsName
            orderId = orderInfo.outOrderId
            payChannelId = PayChannel.GOOGLE.id
            packageName = purchase.packageName
            productId = purchase.products[0]
            this.purchaseToken = purchase.purchaseToken
            googleOrderId = purchase.orderId
            this.hasConsumed = hasConsumed
            notify = null
        }
        TortenorLogger.i("[GooglePay][uploadForOtherAccount] 跨账号上报 | reportUserId=$reportUserId | currentUserId=${AccountInfoManager.get().userId} | orderId=${orderInfo.outOrderId} | purchaseToken=${purchase.purchaseToken} | hasConsumed=$hasConsumed")
        ApiRequestManager.get().uploadPayData(payNotifyBean, object : SilentCallback() {
            override fun onSuccess(bpArtResult: ApiResult<Any>) {
                TortenorLogger.i("[GooglePay][uploadForOtherAccount] 跨账号上报成功 | reportUserId=$reportUserId | orderId=${orderInfo.outOrderId}")
                // 上报成功才删本地订单，避免上报失败时丢失兜底记录
                PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(purchase.purchaseToken)
            }
            // A failed report here is not added to the retry queue that uploadHistoryPayData
            // drains; the local order record is simply left in place.
            override fun onError(bpArtResult: ApiResult<Any>) {
                TortenorLogger.e("[GooglePay][uploadForOtherAccount] ERROR: 跨账号上报失败 | reportUserId=$reportUserId | orderId=${orderInfo.outOrderId} | msg=${bpArtResult?.msg}")
                CrashSightUtils.get().postPayJavaException("google_pay_other_account_upload_fail", bpArtResult?.msg)
                // 上报失败保留本地 OrderInfo
            }
        })
    }

    /**
     * Turns the consume result into tracking and then into the server report. The report goes out
     * after a failed consume too, with hasConsumed false.
     */
    private fun handleConsumeResponse(
        billingResult: BillingResult, purchase: Purchase,
        isCallback: Boolean, isProductByShop: Boolean,
        orderInfo: OrderInfo, trackProperties: HashMap<String, Any?>
    ) {
        val isConsumeSuccess = billingResult.responseCode == BillingResponseCode.OK
        if (isConsumeSuccess) {
            trackProperties["result_message"] = "ok"
        } else {
            val productId = purchase.products[0]
            orderInfo.productId = productId
            val resultMessage = StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_CONSUMPTION_FAIL.msg) + "(" + billingResult.responseCode + ")"
            CrashSightUtils.get().postPayJavaException("商品消费失败${purchase.accountIdentifiers?.obfuscatedProfileId}", billingResult.debugMessage + "(" + billingResult.responseCode + ")")
            trackProperties["result_message"] = "fail:$resultMessage"
        }
        // The report step runs on the main thread through ThreadProxy, while tracking is sent from
        // the consume callback's thread.
        ThreadProxy.getInstance().runOnMainThread {
            handleConsumeAftermath(purchase, isCallback, isProductByShop, isConsumeSuccess)
        }
        DataTrackManager.get().track("google_consume_finish", trackProperties)
    }

    private fun handleConsumeAftermath(purchase: Purchase, isCallback: Boolean, isProductByShop: Boolean, isConsumeSuccess: Boolean) {
        // Point-exchange items, and purchases first seen while not yet PURCHASED, are reported
        // with isCallback false. The token is then removed so the map does not keep tokens that
        // were already reported.
        if (isProductByShop || tempPurchaseTokenMap[purchase.purchaseToken] != null) {
            handleUploadPayData(purchase, false, isConsumeSuccess)
            tempPurchaseTokenMap.remove(purchase.purchaseToken)
        } else {
            // Other purchases keep the caller's flag: true from the purchases listener and false
            // from queryPurchasesAsync.
            handleUploadPayData(purchase, isCallback, isConsumeSuccess)
        }
    }

    /**
     * 异步获取购买详情并对未处理的订单进行消费
     * @param isOnResume 是否是onResume的时候调起
     */
    fun queryPurchasesAsync(isOnResume: Boolean = false) {
        val googlePayProperties = hashMapOf<String, Any?>()
        // Replenishment needs a logged-in user with a role. Without both it returns before
        // touching the throttle, so the first call after login is not throttled.
        if (AccountInfoManager.get().userId == 0L || AccountInfoManager.get().getRoleInfo()?.roleId.isNullOrEmpty()) {
            TortenorLogger.w("[GooglePay][queryPurchasesAsync] WARN: 用户未登录或未完成角色创建，跳过补单")
            return
        }
        val currentTime = System.currentTimeMillis()
        // Calls less than 2000 ms apart are dropped. A run at 10000 ms blocks one at 11500 ms (a
        // 1500 ms gap) but allows one at 12000 ms.
        if ((currentTime - lastQueryPurchasesAsyncTime) < QUERY_PURCHASES_ASYNC_TIME) {
            TortenorLogger.d("[GooglePay][queryPurchasesAsync] 频繁查询，跳过 | interval=${currentTime - lastQueryPurchasesAsyncTime}ms")
            return
        }
        // The time is stored before the query starts, so even a failed query blocks calls for the
        // next 2 s.
        lastQueryPurchasesAsyncTime = currentTime
        TortenorLogger.i("[GooglePay][queryPurchasesAsync] 开始补单 | isOnResume=$isOnResume")

        val inApp = BillingClient.ProductType.INAPP
        val shopParams = QueryPurchasesParams.newBuilder().setProductType(inApp).build()
        // Only in-app purchases are queried. The store returns those still owned and not yet
        // consumed.
        billingClient?.queryPurchasesAsync(shopParams) { billingResult, purchases ->
            try {
                TortenorLogger.d("[GooglePay][queryPurchasesAsync] 补单查询结果", "billingResult=${JsonBox.get().toJsonString(billingResult)}\npurchases=${JsonBox.get().toJsonString(purchases)}")
            } catch (e: Exception) {
                CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }
            if (billingResult.responseCode == BillingResponseCode.OK) {
                var resultPurchases = ""
                purchases.forEach { purchase ->
                    // onResume 时只处理积分兑换商品
                    if (!isOnResume || isExchangeProductByShop(purchase.products[0])) {
                        // With isOnResume true, only point-exchange purchases are handled. With
                        // false, every returned purchase is consumed and reported without a user
                        // callback.
                        handleConsumeAsync(purchase, false)
                        resultPurchases += "orderId:" + getOrderInfoByPurchase(purchase)?.outOrderId + ",purchaseToken:" + purchase.purchaseToken + "\n"
                    }
                }
                // The repurchase event is tracked only when at least one purchase was handled. It
                // lists each order id and token on its own line.
                if (resultPurchases.isNotEmpty()) {
                    googlePayProperties["result_message"] = resultPurchases
                    DataTrackManager.get().track("google_purchase_repurchase", googlePayProperties)
                }
            } else {
                val resultPurchases = "fail(" + billingResult.responseCode + ")"
                googlePayProperties["result_message"] = resultPurchases
                DataTrackManager.get().track("google_purchase_repurchase", googlePayProperties)
            }
        }
    }

    /**
     * 处理支付数据上报
     */
    private fun handleUploadPayData(purchase: Purchase, isCallback: Boolean, isConsumeSuccess: Boolean) {
        // Builds the server report from the local or rebuilt order record, filling missing fields
        // from the logged-in user and current role, then sends it.
        val googlePayProperties = hashMapOf<String, Any?>()
        googlePayProperties["purchaseToken"] = purchase.purchaseToken
        // 获取订单信息
        val orderInfo = getOrderInfoByPurchase(purchase) ?: OrderInfo()
        googlePayProperties["sdk_order_number"] = orderInfo.outOrderId

        // 构建支付通知对象
        val payNotifyBean = PayNotifyBean().apply {
            // An empty or missing stored userId falls back to the logged-in user. The role and
            // server fields below fall back only on null, so empty strings are sent as they are.
            userId = orderInfo.userId?.takeIf { it.isNotEmpty() } ?: AccountInfoManager.get().userId.toString()
            roleId = orderInfo.roleId ?: AccountInfoManager.get().getRoleInfo()?.roleId
            roleName = orderInfo.roleName ?: AccountInfoManager.get().getRoleInfo()?.roleName
            serverId = orderInfo.serverId ?: AccountInfoManager.get().getRoleInfo()?.serverId
            serverName = orderInfo.serverName ?: AccountInfoManager.get().getRoleInfo()?.serverName
            amount = orderInfo.amount
            goodsId = orderInfo.goodsId
            goodsName = orderInfo.goodsName
            orderId = orderInfo.outOrderId
            payChannelId = PayChannel.GOOGLE.id
            packageName = purchase.packageName
            productId = purchase.products[0]
            purchaseToken = purchase.purchaseToken
            googleOrderId = purchase.orderId
            hasConsumed = isConsumeSuccess
            notify = null
        }

        try {
            TortenorLogger.d(
                "[GooglePay][handleUploadPayData] 上报数据 | orderId=${orderInfo.outOrderId} | purchaseToken=${purchase.purchaseToken} | hasConsumed=$isConsumeSuccess | payNotifyBean=${JsonBox.get().toJsonString(payNotifyBean)}")
        } catch (e: Exception) {
            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }

        TortenorLogger.i("[GooglePay][handleUploadPayData] 开始上报 | orderId=${orderInfo.outOrderId} | purchaseToken=${purchase.purchaseToken} | obfuscatedProfileId=${purchase.accountIdentifiers?.obfuscatedProfileId}")
        // 登录 token 在日志输出之后再设置，避免写入日志
        payNotifyBean.token = AccountInfoManager.get().token
        // On success, the result passed on has code 0 and the server's message.
        ApiRequestManager.get().uploadPayData(payNotifyBean, object : SilentCallback() {
            override fun onSuccess(bpArtResult: ApiResult<Any>) {
                TortenorLogger.i("[GooglePay][handleUploadPayData] 上报成功 | orderId=${orderInfo.outOrderId} | purchaseToken=${purchase.purchaseToken}")
                val result = ApiResult<Any>().apply {
                    code = 0
                    msg = bpArtResult?.msg ?: ""
                }
                // Point-exchange purchases always reach the listener with isCallback true here,
                // even when they arrived with false. The local record is deleted only if the
                // consume succeeded.
                handlePaySuccess(purchase.purchaseToken, result, (isCallback || isExchangeProductByShop(purchase.products[0])), isConsumeSuccess)
            }

            override fun onError(bpArtResult: ApiResult<Any>) {
                TortenorLogger.e("[GooglePay][handleUploadPayData] ERROR: 上报失败 | orderId=${orderInfo.outOrderId} | purchaseToken=${purchase.purchaseToken} | msg=${bpArtResult?.msg}")
                CrashSightUtils.get().postPayJavaException("google_pay_upload_fail", bpArtResult?.msg)
                // 补牢机制
                PayOrderInfoManager.get().insertPayNotifyBean(payNotifyBean)
                // The failed report is stored and the retry task started. Retries do not consume
                // again; they only resend this bean.
                uploadHistoryPayData()
                // When isCallback is true, the user gets the upload-failed code if the item was
                // consumed, or the login-again code if it was not. With isCallback false, no onPay
                // call is made.
                if (isConsumeSuccess && isCallback) {
                    handlePayError(PayResultEnum.GOOGLE_PAY_ERROR_UPLOAD_FAIL.code, StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_UPLOAD_FAIL.msg) + "(" + googlePayProperties["sdk_order_number"] + ")", true, orderInfo)
                } else if (isCallback) {
                    // 消耗失败：提示用户重新登录以补单
                    val reloginMsg = StringUtils.getString(PayResultEnum.GOOGLE_PAY_ERROR_LOGIN_AGAIN_TO_RECOVER.msg) + "(" + googlePayProperties["sdk_order_number"] + ")"
                    handlePayError(PayResultEnum.GOOGLE_PAY_ERROR_LOGIN_AGAIN_TO_RECOVER.code, reloginMsg, true, orderInfo)
                }
            }
        })
    }

    /**
     * 重新上传历史支付信息
     */
    private fun handleUploadPayData(payNotifyBean: PayNotifyBean) {
        // Resends one queued report. uploadHistoryPayData calls this for each stored bean on every
        // tick.
        val googlePayProperties = hashMapOf<String, Any?>()
        googlePayProperties["sdk_order_number"] = payNotifyBean.orderId
        googlePayProperties["purchaseToken"] = payNotifyBean.purchaseToken
        // 跨账号订单需用原始账号的 token
        val currentUserId = AccountInfoManager.get().userId.toString()
        // For another account's report, the token comes from that account's saved login and falls
        // back to the current token. An empty userId uses the current token.
        payNotifyBean.token = if (payNotifyBean.userId!!.isNotEmpty() && payNotifyBean.userId != currentUserId) {
            AccountInfoManager.get().getUserInfoByAllLoginedAccount(payNotifyBean.userId!!.toLong())?.token?.takeIf { it.isNotEmpty() }?.also {
                TortenorLogger.d("[GooglePay][handleUploadPayDataRetry] 跨账号订单重试，使用历史账号token | userId=${payNotifyBean.userId}")
            } ?: AccountInfoManager.get().token.also {
                TortenorLogger.w("[GooglePay][handleUploadPayDataRetry] WARN: 跨账号订单历史账号无token，兜底当前用户 | userId=${payNotifyBean.userId}")
            }
        } else {
            AccountInfoManager.get().token
        }
        payNotifyBean.notify = null

        ApiRequestManager.get().uploadPayData(payNotifyBean, object : SilentCallback() {
            override fun onSuccess(bpArtResult: ApiResult<Any>) {
                // Only a successful resend removes the bean from the queue; a failure leaves it
                // for the next tick.
                PayOrderInfoManager.get().deletePayNotifyBeanByOrderId(payNotifyBean)
                TortenorLogger.i("[GooglePay][handleUploadPayDataRetry] 重试上报成功 | orderId=${payNotifyBean.orderId}")
            }

            override fun onError(bpArtResult: ApiResult<Any>) {
                TortenorLogger.e("[GooglePay][handleUploadPayDataRetry] ERROR: 重试上报失败 | orderId=${payNotifyBean.orderId} | purchaseToken=${payNotifyBean.purchaseToken} | msg=${bpArtResult?.msg}")
            }
        })
    }

    /**
     * 处理没有发的货
     */
    fun uploadHistoryPayData() {
        try {
            // Starts a single-thread task that resends every queued report every 20 s and stops
            // itself once the queue is empty. A call while the task is running does nothing.
            if (uploadOrderScheduledExecutorService != null && !uploadOrderScheduledExecutorService!!.isShutdown) {
                return
            }
            uploadOrderScheduledExecutorService = Executors.newScheduledThreadPool(1)
            TortenorLogger.i("[GooglePay][uploadHistoryPayData] 启动历史订单重试任务")
            uploadOrderScheduledExecutorService?.scheduleWithFixedDelay(
                {
                    // The queue is read again on each tick, so reports added after the task
                    // started are included. A bean whose previous resend is still in flight may be
                    // sent again.
                    val list = PayOrderInfoManager.get().getPayNotifyBeanList()
                    if (list.isEmpty()) {
                        cancelUploadOrder()
                    } else {
                        list.forEach { handleUploadPayData(it) }
                    }
                },
                DEFAULT_RESTAR_TIME, DEFAULT_RESTAR_TIME, TimeUnit.MILLISECONDS
            )
        } catch (e: Exception) {
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    private fun cancelUploadOrder() {
        if (uploadOrderScheduledExecutorService != null) {
            // shutdownNow interrupts a running tick, unlike the shutdown used by the other cancel
            // methods. logout and endConnection also call this.
            uploadOrderScheduledExecutorService!!.shutdownNow()
        }
        uploadOrderScheduledExecutorService = null
        TortenorLogger.i("[GooglePay][uploadHistoryPayData] 历史订单重试任务结束")
    }

    /**
     * 支付成功消费订单
     */
    internal fun handlePaySuccess(purchaseToken: String, apiResult: ApiResult<Any>, isCallback: Boolean, hasConsumed: Boolean = true) {
        //消耗完成后删除本地订单
        if (hasConsumed) {
            // A consumed purchase's local record is deleted by its token, which handleConsumeAsync
            // stored through updatePurchaseToken.
            PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(purchaseToken)
        } else {
            // 消耗失败时保留本地 OrderInfo，不删除
            TortenorLogger.w("[GooglePay][handlePaySuccess] WARN: 消费未完成，保留本地订单 | purchaseToken=$purchaseToken | hasConsumed=false")
        }
        // This also runs for background replenishment; the Boolean passed to the listener tells
        // the two cases apart.
        googlePayListener?.onPay(apiResult, isCallback)
        cancelLoadDialog()
        isPaying = false
    }

    /**
     * 支付失败
     */
    private fun handlePayError(code: Int, msg: String?, isCallback: Boolean, orderInfo: OrderInfo? = null) {
        // Wraps the code, message and order record into a result. The data is null when no order
        // record was found.
        val apiResult = ApiResult<Any>()
        apiResult.code = code
        apiResult.msg = msg
        apiResult.data = orderInfo
        googlePayListener?.onPay(apiResult, isCallback)
        cancelLoadDialog()
        isPaying = false
    }

    /**
     * Passes a ready-made result through unchanged, with the same dialog and isPaying cleanup as
     * the overload above.
     */
    internal fun handlePayError(apiResult: ApiResult<Any>, isCallback: Boolean) {
        googlePayListener?.onPay(apiResult, isCallback)
        cancelLoadDialog()
        isPaying = false
    }

    /**
     * 打开加载框
     */
    private fun showLoadDialog() {
        try {
            // Any previous dialog is dismissed first, so a new overlay replaces the old one
            // instead of stacking on it.
            cancelLoadDialog()
            ThreadProxy.getInstance().runOnMainThread {
                // With no current activity, loadDialog becomes null and nothing is shown.
                loadDialog = ContextUtils.get().activity?.let { SdkLoading(it) }
                TortenorLogger.d("[GooglePay][showLoadDialog] 展示 Loading | activity=${ContextUtils.get().activity}")
                loadDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    /**
     * 关闭加载框
     */
    private fun cancelLoadDialog() {
        try {
            ThreadProxy.getInstance().runOnMainThread {
                // Dismisses whatever loadDialog holds when the main thread runs this. The field is
                // not cleared, so a repeat dismiss targets the same dialog.
                loadDialog?.dismiss()
                TortenorLogger.d("[GooglePay][cancelLoadDialog] 销毁 Loading")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    /**
     * 获取订单信息
     */
    private fun getOrderInfoByPurchase(purchase: Purchase?): OrderInfo? {
        try {
            val obfuscatedProfileId = purchase?.accountIdentifiers?.obfuscatedProfileId
            if (!obfuscatedProfileId.isNullOrEmpty()) {
                // 1. 优先从本地数据库匹配
                val dbOrderInfo = PayOrderInfoManager.get().getOrderInfoByKey(obfuscatedProfileId)
                dbOrderInfo?.let { return it }

                // 2. 数据库未找到则通过 obfuscatedProfileId 解析订单信息
                val split = obfuscatedProfileId.split("&&")
                if (split.size >= 2) {
                    // Only order id, product id and, when present, the purchase's account id as
                    // user id are set on the rebuilt order.
                    val userId = purchase?.accountIdentifiers?.obfuscatedAccountId?.takeIf { it.isNotEmpty() }
                    OrderInfo().apply {
                        outOrderId = split[0]
                        productId = split[1]
                        userId?.let { this.userId = it }
                        TortenorLogger.w("[GooglePay][getOrderInfoByPurchase] WARN: 本地订单丢失，从Google侧恢复 | obfuscatedProfileId=$obfuscatedProfileId | outOrderId=${split[0]} | productId=${split[1]} | userId=${this.userId}")
                        CrashSightUtils.get().postPayJavaException("本地订单丢失，从Google侧恢复", "obfuscatedProfileId=$obfuscatedProfileId | outOrderId=${split[0]} | productId=${split[1]} | userId=${this.userId}")
                        return this
                    }
                }
            }
            TortenorLogger.e("[GooglePay][getOrderInfoByPurchase] ERROR: 订单信息完全丢失 | purchaseToken=${purchase?.purchaseToken} | obfuscatedProfileId=$obfuscatedProfileId | 后续上报将缺少orderId")
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
        }
        // Exceptions during lookup or parsing are reported and also yield null, so callers fall
        // back to a new OrderInfo.
        return null
    }
}
