/*
 * Runs in-app purchases through Huawei IAP, from product lookup to reporting each paid order to
 * the game server. doPay stores the order, shows the loader and calls checkIsPay. checkIsPay
 * checks the environment and goes on to startPay, which opens the purchase screen; the host must
 * forward onActivityResult so login and payment results come back. A successful payment goes
 * through handleConsumeAsync, which builds a PayNotifyBean from the local order, consumes the
 * purchase and uploads it in handleUploadPayData. Uploads that fail with a network-type error stay
 * saved and are resent by the timer in uploadHistoryPayData. Every outcome reaches
 * HuaWeiPayListener.onPay, and later steps read the shared tempPayOrderBean field.
 */
package com.tortenor.mobile.overseas.ui.manager.pay.platform

import android.content.Intent
import android.content.IntentSender

import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.IsEnvReadyResult
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.util.IapClientHelper
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.thread.ThreadProxy
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.http.error.ErrorCode
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.commonsdk.widget.toast.SdkLoading
import com.tortenor.mobile.overseas.ui.entity.BpProduct
import com.tortenor.mobile.overseas.ui.entity.OrderInfo
import com.tortenor.mobile.overseas.ui.entity.QueryBpProductDetailEntity
import com.tortenor.mobile.overseas.ui.http.manager.ApiRequestManager
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.http.request.PayOrderBean
import com.tortenor.mobile.overseas.ui.listener.HuaWeiPayListener
import com.tortenor.mobile.overseas.ui.listener.QueryBpProductDetailsCallback
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.pay.PayOrderInfoManager
import com.tortenor.mobile.overseas.ui.static_.PayChannel
import com.tortenor.mobile.overseas.ui.static_.PayResultEnum

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import org.json.JSONException

/**
 * Keeps state for one purchase at a time: tempPayOrderBean is overwritten by each doPay, and the
 * error paths look up the local order from whatever it holds when their callback fires, so only
 * one purchase flow should be running.
 */
class HuaWeiPayManager {
    /**
     * Created on the main thread by showLoadDialog and dismissed by cancelLoadDialog; each show
     * replaces the reference with a new dialog.
     */
    private var loadDialog: SdkLoading? = null
    /**
     * Cleared and refilled on each successful product query and keyed by productId; LinkedHashMap
     * keeps the order in which products came back.
     */
    private val productDetailsMap: MutableMap<String, ProductInfo> = LinkedHashMap()

    // 当前调起支付的订单信息
    private var tempPayOrderBean: PayOrderBean? = null

    // 商品详情列表
    private var bpProductList: MutableList<BpProduct>? = null

    private var isQueryBpProductDetailSuccess: Boolean = true

    private var tempQueryBpProductDetailEntity: QueryBpProductDetailEntity? = null
    // 支付回调
    private var huaWeiPayListener: HuaWeiPayListener? = null

    // 最近一次查询时间
    private var lastQueryPurchasesAsyncTime: Long = 0

    // onActivityResult 的 requestCode：引导用户登录华为账号 / 调起支付
    private val REQUESTCODE_LOGIN = 6001
    /**
     * onActivityResult routes on these two values only, so the host activity must pass the
     * requestCode through unchanged or the login or payment result is only logged.
     */
    private val REQUESTCODE_PAY = 6002

    // 定时补发失败的订单线程池
    private var uploadOrderScheduledExecutorService: ScheduledExecutorService? = null
    // 定时补发失败的订单起始时间【秒】定时任务的启动延时与重新发起执行的间隔时长
    private var DEFAULT_RESTAR_TIME: Long = (1000 * 20).toLong()

    companion object {
        // Created lazily by the INSTANCE getter; that getter is not synchronized itself, so
        // callers go through get().
        private var instance: HuaWeiPayManager? = null
        private val INSTANCE: HuaWeiPayManager
            private get() {
                if (instance == null) {
                    instance = HuaWeiPayManager()
                }
                return instance!!
            }

        // @Synchronized here makes the lazy creation in INSTANCE run once even when several
        // threads call get() at the same time.
        @Synchronized
        fun get(): HuaWeiPayManager {
            return INSTANCE
        }
    }

    /**
     * 设置 华为支付监听
     * @param huaWeiPayListener HuaWeiPayListener
     */
    fun initHuaWeiPay(huaWeiPayListener: HuaWeiPayListener?) {
        // Replaces any earlier listener; every success and error result in this class is sent
        // through it, and a null listener silently drops them.
        this.huaWeiPayListener = huaWeiPayListener
        // 检查当前环境是否支持华为IAP
        this.checkIsPay(false)
    }

    /**
     * Checks payType and productIdList first and reports a missing one through callback.fail with
     * HUAWEI_PAY_ERROR_QUERY_MISS_PARAM. It then asks IAP for product info and maps each
     * ProductInfo into a BpProduct. isCallback only decides whether an IapApiException failure is
     * reported.
     */
    fun queryProductList(queryBpProductDetailEntity: QueryBpProductDetailEntity, isCallback: Boolean) {
        val apiResult = ApiResult<Any>()
        val payType: String? = queryBpProductDetailEntity.payType
        if (payType.isNullOrEmpty()) {
            apiResult.code = PayResultEnum.HUAWEI_PAY_ERROR_QUERY_MISS_PARAM.code
            apiResult.msg = ContextUtils.get().context?.getString(PayResultEnum.HUAWEI_PAY_ERROR_QUERY_MISS_PARAM.msg)
            queryBpProductDetailEntity.callback?.fail(apiResult)
            return
        }
        val productIdList: List<String>? = queryBpProductDetailEntity.productIdList
        if (productIdList.isNullOrEmpty()) {
            apiResult.code = PayResultEnum.HUAWEI_PAY_ERROR_QUERY_MISS_PARAM.code
            apiResult.msg = ContextUtils.get().context?.getString(PayResultEnum.HUAWEI_PAY_ERROR_QUERY_MISS_PARAM.msg)
            queryBpProductDetailEntity.callback?.fail(apiResult)
            return
        }
        // With no callback there is nobody to report to, so the IAP query is skipped entirely; the
        // two checks above already tolerate a null callback through ?.
        queryBpProductDetailEntity.callback ?: return
        val req = ProductInfoReq()
        // priceType 0 is the same value used by startPay and queryHistoryOrder, so lookup,
        // purchase and owned-purchase queries all cover one product type.
        req.priceType = 0
        req.productIds = queryBpProductDetailEntity.productIdList

        val task = Iap.getIapClient(ContextUtils.get().activity).obtainProductInfo(req)
        // 成功回调
        task.addOnSuccessListener { result ->
            productDetailsMap.clear()
            // An empty result fails with QUERY_PURCHASE_EMPTY after productDetailsMap has already
            // been cleared, and bpProductList keeps the list from the previous successful query.
            val productList = result.productInfoList
            if (productList.isNullOrEmpty()) {
                apiResult.code = PayResultEnum.HUAWEI_PAY_ERROR_QUERY_PURCHASE_EMPTY.code
                apiResult.msg = ContextUtils.get().context?.getString(PayResultEnum.HUAWEI_PAY_ERROR_QUERY_PURCHASE_EMPTY.msg)
                queryBpProductDetailEntity.callback?.fail(apiResult)
                return@addOnSuccessListener
            }
            // Serializing the list only feeds the debug log; a failure is sent to the crash report
            // and the mapping below still runs.
            try {
                TortenorLogger.d(JsonBox.get().toJsonString(productList))
            } catch (e: Exception) {
                CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
                e.printStackTrace()
            }

            val tmpList = arrayListOf<BpProduct>()
            for (productInfo in productList) {
                val bpProduct = BpProduct()
                // If IAP returns a productId twice, the later entry overwrites the map slot while
                // both still go into the list.
                productDetailsMap[productInfo.productId] = productInfo
                bpProduct.productId = productInfo.productId
                // The numeric price type becomes text, so 0 is stored as "0".
                bpProduct.productType = productInfo.priceType.toString()
                bpProduct.description = productInfo.productDesc
                bpProduct.name = productInfo.productName
                bpProduct.title = productInfo.productName
                bpProduct.price = productInfo.price
                // priceAmountMicros takes the micro-unit original price, while price holds the
                // display string from IAP.
                bpProduct.priceAmountMicros = productInfo.originalMicroPrice
                bpProduct.priceCurrencyCode = productInfo.currency
                tmpList.add(bpProduct)
            }
            // The whole list is replaced, and getProductList returns this same reference.
            bpProductList = tmpList
            val apiResult1 = ApiResult<List<BpProduct>>()
            apiResult1.initSuccessResult()
            apiResult1.data = bpProductList
            queryBpProductDetailEntity.callback?.success(apiResult1)

            isQueryBpProductDetailSuccess = true
            tempQueryBpProductDetailEntity = null
        }?.addOnFailureListener { e ->
            // 商品详情查询失败，回调SDK接口
            val result = ApiResult<Any>()
            // The default code is -1, and the message appends the query-fail code in parentheses:
            // an exception message "timeout" with code X gives "timeout(X)".
            result.code = -1
            result.msg = "${e.message}(${PayResultEnum.HUAWEI_PAY_ERROR_QUERY_PURCHASE_FAIL.code})"
            if (e is IapApiException) {
                // An IapApiException with isCallback false ends here with no callback and no crash
                // report; any other exception always reaches fail and the crash report.
                if (!isCallback) return@addOnFailureListener
                result.code = e.statusCode
            }
            queryBpProductDetailEntity.callback?.fail(result)
            CrashSightUtils.get().postPayJavaException("查询商品详情列表失败\n${result.msg}", e.stackTraceToString())
        }
    }

    /**
     * Returns null until the first successful queryProductList, and afterwards the list from the
     * most recent successful query.
     */
    fun getProductList(): List<BpProduct>? {
        return bpProductList
    }

    /**
     * The order is stored in the field and through saveTempPayOrderInfo before the environment
     * check, because startPay, the error paths and onActivityResult all read it later.
     */
    fun doPay(payOrderBean: PayOrderBean) {
        showLoadDialog()
        tempPayOrderBean = payOrderBean
        PayOrderInfoManager.get().saveTempPayOrderInfo(payOrderBean)
        // true means an unsupported environment is reported to the listener as a callback result.
        this.checkIsPay(true)
    }

    /**
     * Success always leads to startPay whatever isCallback is; startPay returns at once when doPay
     * has stored no order. Failure reports the error with the stored order's details.
     */
    private fun checkIsPay(isCallback: Boolean) {
        val activity = ContextUtils.get().activity
        val task = Iap.getIapClient(activity).isEnvReady()
        task.addOnSuccessListener { result: IsEnvReadyResult? ->
            // 支持华为支付
            this.startPay()
        }.addOnFailureListener { e ->
            var msg = "${e.message}(${PayResultEnum.HUAWEI_PAY_ERROR_NO_SUPPORT_IAP.code})"
            // The default is the no-support code, and it is replaced by the IAP status code when
            // the failure is an IapApiException.
            var errorCode = PayResultEnum.HUAWEI_PAY_ERROR_NO_SUPPORT_IAP.code
            // 不支持华为支付
            if (e is IapApiException) {
                val apiException = e
                val status = apiException.status
                errorCode = status.statusCode
                // Only the not-logged-in case with a resolution launches the login screen and
                // returns. If the launch throws, or for any other status, the code falls through
                // to the error report below.
                when (status.statusCode) {
                    // 用户未登录华为账号
                    60050 -> {
                        // 用户未登录，启动IAP引导用户登录
                        if (status.hasResolution()) {
                            try {
                                TortenorLogger.d("华为 启动IAP返回的登录页面")
                                // The login screen returns through onActivityResult with
                                // REQUESTCODE_LOGIN to handleLoginResult, which resumes startPay
                                // on success; the loader stays shown meanwhile.
                                status.startResolutionForResult(activity, REQUESTCODE_LOGIN)
                                return@addOnFailureListener
                            } catch (exp: IntentSender.SendIntentException) {
                                exp.printStackTrace()
                            }
                        }
                    }
                    // 账号所在服务地不支持IAP结算
                    60054 -> {
                        TortenorLogger.d("华为 用户当前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区中")
                    }
                    else -> {
                        TortenorLogger.d("华为 其他外部错误")
                    }
                }
            }
            // 不支持华为支付，回调SDK接口
            PayOrderInfoManager.get().apply {
                // The order is looked up by the key "outOrderId&&productId", for example "A1&&p9";
                // with no stored order the template gives "null&&null".
                handlePayError(
                    errorCode, msg, isCallback,
                    this.getOrderInfoByKey("${tempPayOrderBean?.outOrderId}&&${tempPayOrderBean?.productId}")
                )
            }
            cancelLoadDialog()
        }
    }

    /**
     * Records the order with insertPayOrderInfo before asking IAP for a purchase intent. The
     * intent's resolution opens the payment screen, whose result comes back through
     * onActivityResult with REQUESTCODE_PAY.
     */
    private fun startPay() {
        tempPayOrderBean ?: return
        tempPayOrderBean?.let { PayOrderInfoManager.get().insertPayOrderInfo(it) }
        val req = PurchaseIntentReq()
        req.productId = tempPayOrderBean?.productId
        //消耗型商品请使用当前模式
        req.priceType = 0
        // outOrderId rides along as developerPayload, so handlePayResultData can rebuild the local
        // key "developerPayload&&productId" from the purchase data alone.
        req.developerPayload = tempPayOrderBean?.outOrderId

        val task = Iap.getIapClient(ContextUtils.get().activity).createPurchaseIntent(req)
        task.addOnSuccessListener { result ->
            // 调起支付
            val status = result.status
            if (status.hasResolution()) {
                try {
                    // The payment result is delivered to onActivityResult and handled in
                    // handlePayResult.
                    status.startResolutionForResult(ContextUtils.get().activity, REQUESTCODE_PAY)
                } catch (exp: IntentSender.SendIntentException) {
                    CrashSightUtils.get().postPayJavaException(exp.message, exp.stackTraceToString())
                    exp.printStackTrace()
                    cancelLoadDialog()
                }
            }
        }.addOnFailureListener { e ->
            cancelLoadDialog()
            TortenorLogger.d("华为调起支付失败：${e.message}")
            CrashSightUtils.get().postPayJavaException("华为调起支付失败\n${e.message}", e.stackTraceToString())
            e.printStackTrace()
            // 调起支付失败，回调SDK接口

            val msg = "${e.message}(${PayResultEnum.HUAWEI_PAY_ERROR_STARTUP_FAILED.code})"
            // -1 unless the failure is an IapApiException, in which case its statusCode is
            // reported.
            var errorCode = -1
            if (e is IapApiException) {
                errorCode = e.statusCode
            }
            PayOrderInfoManager.get().apply {
                handlePayError(
                    errorCode, msg, true,
                    this.getOrderInfoByKey("${tempPayOrderBean?.outOrderId}&&${tempPayOrderBean?.productId}")
                )
            }
        }
    }

    /**
     * Reads the IAP response code from the login intent. A result of 0 resumes startPay. 60000
     * swaps in the cancel text but keeps the no-support code in parentheses. Any other code keeps
     * the default no-support message. The reported error code is the intent's response code
     * itself.
     */
    private fun handleLoginResult(data: Intent?) {
        // 获取引导结果
        if (data == null) {
            TortenorLogger.d("华为账号登录的Intent为空")
            return
        }
        try {
            var msg = "${ContextUtils.get().context?.getString(PayResultEnum.HUAWEI_PAY_ERROR_NO_SUPPORT_IAP.msg)}(${PayResultEnum.HUAWEI_PAY_ERROR_NO_SUPPORT_IAP.code})"
            when (IapClientHelper.parseRespCodeFromIntent(data)) {
                0 -> {
                    // 用户登录成功，支持华为支付
                    this.startPay()
                    return
                }
                60000 -> {
                    // 用户取消登录
                    msg = "${ContextUtils.get().context?.getString(PayResultEnum.PAY_CANCEL.msg)}(${PayResultEnum.HUAWEI_PAY_ERROR_NO_SUPPORT_IAP.code})"
                }
                else -> {
                    // 账号所在地区可能不支持IAP
                    TortenorLogger.d("华为账号所在地区可能不支持IAP")
                }
            }
            // 不支持华为支付，回调SDK接口
            cancelLoadDialog()
            PayOrderInfoManager.get().apply {
                // The response code is parsed again from the same intent, so it matches the value
                // the when above branched on.
                handlePayError(
                    IapClientHelper.parseRespCodeFromIntent(data), msg, true,
                    this.getOrderInfoByKey("${tempPayOrderBean?.outOrderId}&&${tempPayOrderBean?.productId}")
                )
            }
        } catch (e: Exception) {
            // A parsing exception only posts a crash report and closes the loader; the listener is
            // not called on this path.
            e.printStackTrace()
            CrashSightUtils.get().postPayJavaException("当前账号检测异常\n${e.message}", e.stackTraceToString())
            cancelLoadDialog()
        }
    }

    /**
     * Maps the IAP purchase result to consumption or to an error for the listener; only the
     * success branch leaves the loader up, because consumption and upload close it later.
     */
    private fun handlePayResult(data: Intent?) {
        // 获取支付结果【sdk】
        if (data == null) {
            cancelLoadDialog()
            TortenorLogger.e("华为 onActivityResult", "data is null")
            return
        }
        // The purchase result and the purchase data are both parsed out of the returned intent,
        // and the intent's resultCode is not used.
        val payResultInfo = Iap.getIapClient(ContextUtils.get().activity).parsePurchaseResultInfoFromIntent(data)
        val errorCode = payResultInfo.returnCode
        var msg = "${ContextUtils.get().context?.getString(PayResultEnum.PAY_ERROR.msg)}(${PayResultEnum.PAY_ERROR.code})"
        // A return code of 0 consumes and returns. The codes -1, 60051 and 1 first start
        // queryHistoryOrder to pick up owned purchases, then report an error. 60000 and any
        // unlisted code report the error directly, with the default PAY_ERROR text unless it was a
        // cancel.
        when (payResultInfo.returnCode) {
            // 支付取消
            60000 -> {
                TortenorLogger.d("华为 支付取消")
                msg = "${ContextUtils.get().context?.getString(PayResultEnum.PAY_CANCEL.msg)}(${PayResultEnum.PAY_CANCEL.code})"
            }
            // 支付失败
            -1 -> {
                // queryHistoryOrder runs asynchronously and consumes with isCallback false, so
                // anything it recovers reaches the listener as a non-callback result after this
                // error has been reported.
                queryHistoryOrder()
                TortenorLogger.d("华为 支付失败")
            }
            60051 -> {
                queryHistoryOrder()
                TortenorLogger.d("华为 支付失败")
            }
            // 支付成功
            0 -> {
                val inAppPurchaseDataStr = payResultInfo.inAppPurchaseData
                // isCallback true so the upload result closes the loader and reaches the listener
                // as a callback.
                this.handleConsumeAsync(inAppPurchaseDataStr, true)
                TortenorLogger.d("华为 支付成功")
                return
            }
            1 -> {
                queryHistoryOrder()
                TortenorLogger.d("华为 支付失败")
            }
        }
        // 支付未成功，回调SDK接口
        cancelLoadDialog()
        PayOrderInfoManager.get().apply {
            handlePayError(
                errorCode, msg, true,
                this.getOrderInfoByKey("${tempPayOrderBean?.outOrderId}&&${tempPayOrderBean?.productId}")
            )
        }
    }

    /**
     * Turns raw purchase JSON into a PayNotifyBean, consumes the purchase, then uploads it. A JSON
     * failure, a user mismatch or a failed consume each report an error with isCallback passed
     * through.
     */
    private fun handleConsumeAsync(inAppPurchaseDataStr: String?, isCallback: Boolean) {
        val req = ConsumeOwnedPurchaseReq()
        val payNotifyBean: PayNotifyBean
        try {
            TortenorLogger.d("华为 支付成功后返回的数据inAppPurchaseDataStr：$inAppPurchaseDataStr")
            // The InAppPurchaseData constructor parses the JSON, and a JSONException ends the flow
            // with CONSUMPTION_FAIL.
            val inAppPurchaseData = InAppPurchaseData(inAppPurchaseDataStr)
            payNotifyBean = this.handlePayResultData(inAppPurchaseData)
        } catch (e: JSONException) {
            CrashSightUtils.get().postPayJavaException("消费商品时数据转化失败\n${e.message}", e.stackTraceToString())
            e.printStackTrace()
            cancelLoadDialog()
            // This overload's default orderInfo is null, so the listener gets no order data for a
            // parse failure.
            handlePayError(PayResultEnum.HUAWEI_PAY_ERROR_CONSUMPTION_FAIL.code, ContextUtils.get().context?.getString(PayResultEnum.HUAWEI_PAY_ERROR_CONSUMPTION_FAIL.msg), isCallback)
            return
        }
        // 校验订单所属账号是否为当前登录账号，不是则不上报
        val currentUserId = AccountInfoManager.get().userId.toString()
        if (payNotifyBean.userId != currentUserId) {
            TortenorLogger.d("不是当前华为账号的订单，订单的userId：${payNotifyBean.userId},当前的userId：$currentUserId")
            cancelLoadDialog()
            handlePayError(PayResultEnum.PAY_ERROR_USERINFO.code, ContextUtils.get().context?.getString(PayResultEnum.PAY_ERROR_USERINFO.msg), isCallback)
            return
        }

        // The token goes into the consume request and is recorded against the local order key
        // first, so the order can later be found and deleted by token in handlePaySuccess or after
        // a non-retryable upload error.
        req.purchaseToken = payNotifyBean.purchaseToken
        payNotifyBean.purchaseToken?.let { huaweiOrderId ->
            PayOrderInfoManager.get().updatePurchaseToken("${payNotifyBean.orderId}&&${payNotifyBean.productId}", huaweiOrderId)
        }

        // The bean is saved locally before uploading, so a failed upload leaves it in the list
        // that the uploadHistoryPayData timer resends.
        Iap.getIapClient(ContextUtils.get().activity).consumeOwnedPurchase(req).addOnSuccessListener { result: ConsumeOwnedPurchaseResult? ->
            // 保存支付订单信息到本地
            PayOrderInfoManager.get().updatePayNotifyBean(payNotifyBean)
            this.handleUploadPayData(payNotifyBean, isCallback)
        }.addOnFailureListener { e ->
            cancelLoadDialog()
            // 商品消耗失败，处理错误，回调SDK失败接口
            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
            var code = PayResultEnum.HUAWEI_PAY_ERROR_CONSUMPTION_FAIL.code
            val msg = "${e.message}(${PayResultEnum.HUAWEI_PAY_ERROR_CONSUMPTION_FAIL.code})"
            if (e is IapApiException) {
                // The saved bean must match on all four fields. If one is found it is re-uploaded
                // with isCallback false, and the error below is still reported with code 60053.
                if (e.statusCode == 60053) {
                    // 状态码60053时，补报本地已保存的同一订单
                    val item = PayOrderInfoManager.get().getPayNotifyBeanList().firstOrNull { payNotifyBean2 ->
                        payNotifyBean2.userId == payNotifyBean.userId
                                && payNotifyBean2.productId == payNotifyBean.productId
                                && payNotifyBean2.orderId == payNotifyBean.orderId
                                && payNotifyBean2.huaweiOrderId == payNotifyBean.huaweiOrderId
                    }
                    if (item != null) {
                        handleUploadPayData(item, false)
                    }
                }
                code = e.statusCode
            }

            // The listener's error carries the local order with the Huawei order id placed in its
            // googleOrderId field and the purchase token attached.
            val item = PayOrderInfoManager.get().getOrderInfoByKey("${payNotifyBean.orderId}&&${payNotifyBean.productId}")
            payNotifyBean.huaweiOrderId?.let { huaweiOrderId ->
                item?.googleOrderId = huaweiOrderId
            }
            item?.purchaseToken = payNotifyBean.purchaseToken
            handlePayError(code, msg, isCallback, item)
        }
    }

    /**
     * 查询未完成的订单
     */
    private fun queryHistoryOrder() {
        // Lists owned purchases of priceType 0 and consumes each one whose purchaseState is 0 with
        // isCallback false. An entry that fails to parse is reported and the loop goes on. A null
        // list does nothing.
        val req = OwnedPurchasesReq()
        //消耗型商品请使用当前模式
        req.priceType = 0
        Iap.getIapClient(ContextUtils.get().activity).obtainOwnedPurchases(req).addOnSuccessListener { result: OwnedPurchasesResult? ->
            TortenorLogger.d("华为 查询历史订单 queryHistoryOrder ：${JsonBox.get().toJsonString(result)}")
            if (result?.inAppPurchaseDataList != null) {
                val length: Int = result.inAppPurchaseDataList.size
                for (i in 0 until length) {
                    val inAppPurchaseData = result.inAppPurchaseDataList[i]
                    try {
                        val jsonObject = InAppPurchaseData(inAppPurchaseData)
                        // 购买状态为0（已购买）的订单进行消耗
                        if (jsonObject.purchaseState == 0) {
                            this.handleConsumeAsync(inAppPurchaseData, false)
                        }
                    } catch (e: JSONException) {
                        CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
                        e.printStackTrace()
                    }
                }
            }
        }.addOnFailureListener { e ->
            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    /**
     * Finds the local order by "developerPayload&&productId". With no match, the role, server,
     * amount and productId fields are null and orderId becomes the string "null", because toString
     * is called on the null value.
     */
    private fun handlePayResultData(inAppPurchaseData: InAppPurchaseData): PayNotifyBean {
        val localOrderInfo = PayOrderInfoManager.get().getOrderInfoByKey("${inAppPurchaseData.developerPayload}&&${inAppPurchaseData.productId}")
        val notifyBean = PayNotifyBean()
        notifyBean.userId = AccountInfoManager.get().userId.toString()
        notifyBean.token = AccountInfoManager.get().token
        notifyBean.roleId = localOrderInfo?.roleId
        notifyBean.roleName = localOrderInfo?.roleName
        notifyBean.serverId = localOrderInfo?.serverId
        notifyBean.serverName = localOrderInfo?.serverName
        notifyBean.amount = localOrderInfo?.amount
        notifyBean.goodsId = localOrderInfo?.goodsId
        notifyBean.goodsName = localOrderInfo?.goodsName
        notifyBean.orderId = localOrderInfo?.outOrderId.toString()
        notifyBean.payChannelId = PayChannel.HUAWEI.id
        notifyBean.packageName = ContextUtils.get().context?.packageName
        notifyBean.productId = localOrderInfo?.productId
        notifyBean.purchaseToken = inAppPurchaseData.purchaseToken
        // purchaseToken and the Huawei order id come from the purchase data rather than the local
        // order; they are used later for matching saved beans and are copied into OrderInfo.
        notifyBean.huaweiOrderId = inAppPurchaseData.orderID
        notifyBean.notify = null
        return notifyBean
    }

    /**
     * Makes a single-thread scheduler when none exists or it was shut down, then schedules a
     * repeating resend. A call while the scheduler is still live adds another repeating task to
     * it.
     */
    fun uploadHistoryPayData() {
        try {
            if (uploadOrderScheduledExecutorService == null || uploadOrderScheduledExecutorService?.isShutdown == true) {
                uploadOrderScheduledExecutorService = Executors.newScheduledThreadPool(1)
            }
            TortenorLogger.d("华为 开始执行 uploadHistoryPayData，再次尝试将因网络问题上报失败的订单数据上报")
            // Each run reads the saved beans. An empty list shuts the scheduler down and clears
            // the field; otherwise every bean is re-uploaded with isCallback false.
            // DEFAULT_RESTAR_TIME is passed as both the first delay and the gap between runs, in
            // TimeUnit.SECONDS.
            uploadOrderScheduledExecutorService?.scheduleWithFixedDelay({
                val localPurchases = PayOrderInfoManager.get().getPayNotifyBeanList()
                if (localPurchases.isEmpty()) {
                    // 取消补单，跳出循环
                    uploadOrderScheduledExecutorService?.shutdown()
                    uploadOrderScheduledExecutorService = null
                    TortenorLogger.d("华为 结束执行 uploadHistoryPayData")
                    return@scheduleWithFixedDelay
                }
                for (localPurchase in localPurchases) {
                    // 补报本地保存的订单
                    handleUploadPayData(localPurchase, false)
                }
            }, DEFAULT_RESTAR_TIME, DEFAULT_RESTAR_TIME, TimeUnit.SECONDS)
        } catch (e: Error) {
            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        } catch (e: Exception) {
            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    /**
     * Sets the current account token on the bean before each upload, replacing the token stored
     * when the bean was built.
     */
    private fun handleUploadPayData(payNotifyBean: PayNotifyBean, isCallback: Boolean) {
        payNotifyBean.token = AccountInfoManager.get().token
        ApiRequestManager.get().uploadHuaWeiPayData(payNotifyBean, object : SilentCallback() {
            override fun onSuccess(result: ApiResult<Any>) {
                try {
                    TortenorLogger.d("http handleUploadPayData 上报华为支付订单信息成功：${JsonBox.get().toJsonString(result)}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // 上报成功，删除本地保存的订单信息
                PayOrderInfoManager.get().deletePayNotifyBean(payNotifyBean)
                // The listener is called on the main thread, and the loader is only closed for
                // callback flows.
                ThreadProxy.getInstance().runOnMainThread {
                    if (isCallback) cancelLoadDialog()
                    // 回调SDK接口
                    val orderInfo = PayOrderInfoManager.get().getOrderInfoByKey("${payNotifyBean.orderId}&&${payNotifyBean.productId}")
                    payNotifyBean.huaweiOrderId?.let { huaweiOrderId ->
                        orderInfo?.googleOrderId = huaweiOrderId
                    }
                    orderInfo?.purchaseToken = payNotifyBean.purchaseToken
                    result.data = orderInfo
                    // handlePaySuccess deletes the local order by token; a null token becomes the
                    // string "null" here.
                    handlePaySuccess(payNotifyBean.purchaseToken.toString(), result, isCallback)
                }
            }

            /**
             * 提交支付信息服务端【上传失败进行补单】
             */
            override fun onError(apiResult: ApiResult<Any>) {
                try {
                    TortenorLogger.d("上报消耗完成的订单数据 失败：${JsonBox.get().toJsonString(apiResult)}")
                    payNotifyBean.notify = null
                    val item = PayOrderInfoManager.get().getOrderInfoByKey("${payNotifyBean.orderId}&&${payNotifyBean.productId}")
                    // 网络类错误重试上报，其余错误删除本地订单信息
                    apiResult.data = item
                    // Decides between retrying and giving up. For example, code 503 falls in the
                    // 300 to 600 range, so the bean is saved and the timer started, while code 700
                    // matches nothing and its local order is deleted by token. 5032 is also
                    // retried.
                    when {
                        // 请求异常
                        apiResult.code == ErrorCode.HTTP_400[0]
                                // 无法解析域名
                                || apiResult.code == ErrorCode.HTTP_UNKNOWHOST[0]
                                // 连接超时
                                || apiResult.code == ErrorCode.HTTP_CONTECTTIMEOUT[0]
                                // 其他未知错误 包括拦截器关闭服务请求
                                || apiResult.code == ErrorCode.HTTP_UNKNOWERROR[0]
                                // 错误状态码 如[503,404,]等
                                || (300 <= apiResult.code && apiResult.code < 601)
                                || apiResult.code == 5032 -> {
                            // 更新本地订单信息并定时重新上报
                            PayOrderInfoManager.get().updatePayNotifyBean(payNotifyBean)
                            // Starts the resend timer, or adds another task to it if it is already
                            // running.
                            uploadHistoryPayData()
                        }
                        else -> {
                            // 其他错误不再重试，删除本地订单信息
                            payNotifyBean.purchaseToken?.let { PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(it) }
                        }
                    }
                    // Only callback flows report the error and close the loader; background
                    // resends only post the crash report.
                    if (isCallback) {
                        // 回调SDK接口
                        handlePayError(apiResult, true)
                        cancelLoadDialog()
                    }
                    CrashSightUtils.get().postPayJavaException("上报消耗完成的订单数据失败", "${apiResult.msg}(${apiResult.code})")
                } catch (e: Exception) {
                    CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 停止补单
     */
    private fun cancelUploadOrder() {
        // shutdown stops future runs, and nulling the field makes the next uploadHistoryPayData
        // create a fresh scheduler.
        uploadOrderScheduledExecutorService?.shutdown()
        uploadOrderScheduledExecutorService = null
        TortenorLogger.d("结束执行 uploadHistoryPayData")
    }

    /**
     * 1.删除本地记录的该订单
     * 2.通知支付成功
     * @param purchaseToken 购买凭证
     */
    fun handlePaySuccess(purchaseToken: String, result: ApiResult<Any>, isCallback: Boolean) {
        // 1.删除 本地记录的订单
        PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(purchaseToken)
        // 2.回调
        huaWeiPayListener?.onPay(result, isCallback)
    }

    /**
     * Wraps the code, message and optional local order into an ApiResult; orderInfo defaults to
     * null.
     */
    private fun handlePayError(errorCode: Int, msg: String?, isCallback: Boolean, orderInfo: OrderInfo? = null) {
        val result = ApiResult<Any>()
        result.code = errorCode
        result.msg = msg
        result.data = orderInfo
        huaWeiPayListener?.onPay(result, isCallback)
    }

    /**
     * Passes an already built result through unchanged; the upload error path sets its data to the
     * local order first.
     */
    internal fun handlePayError(result: ApiResult<Any>, isCallback: Boolean) {
        huaWeiPayListener?.onPay(result, isCallback)
    }

    /**
     * Only requestCode is used, and each handler reads its result from the intent.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUESTCODE_LOGIN) {
            this.handleLoginResult(data)
        } else if (requestCode == REQUESTCODE_PAY) {
            this.handlePayResult(data)
        } else {
            TortenorLogger.d("未知的 onActivityResult requestCode ")
        }
    }

    /**
     * Dismisses any previous dialog, then builds a new one for the current activity on the main
     * thread; with no activity, loadDialog becomes null and nothing is shown.
     */
    fun showLoadDialog() {
        try {
            cancelLoadDialog()
            ThreadProxy.getInstance().runOnMainThread {
                loadDialog = ContextUtils.get().activity?.let { SdkLoading(it) }
                TortenorLogger.d("展示LoadDialog ${ContextUtils.get().activity}")
                loadDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    /**
     * The field is not cleared after dismiss, so repeated calls dismiss the same dialog instance
     * again.
     */
    fun cancelLoadDialog() {
        try {
            ThreadProxy.getInstance().runOnMainThread {
                loadDialog?.dismiss()
                TortenorLogger.d("销毁LoadDialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashSightUtils.get().postSdkUIJavaException(e.message, e.stackTraceToString())
        }
    }

    /**
     * 退出登录
     */
    fun logout() {
        // Stops the resend timer; logout deletes no saved reports itself.
        lastQueryPurchasesAsyncTime = 0L
        cancelUploadOrder()
    }
}
