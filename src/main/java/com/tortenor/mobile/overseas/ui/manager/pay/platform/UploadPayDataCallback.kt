/*
 * Handles the server's reply to the first upload of a completed Google Play purchase. On success
 * it fills orderInfo with the product and Google order id, passes it through handlePaySuccess and
 * tracks ok. On error it clears notify, then either saves the PayNotifyBean for retry or deletes
 * the order record by purchase token. After that it calls handlePayError with orderInfo, reports
 * to CrashSight and tracks the failure. Both handlers catch exceptions and report them.
 */
package com.tortenor.mobile.overseas.ui.manager.pay.platform

import com.android.billingclient.api.Purchase
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.http.error.ErrorCode
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.entity.OrderInfo
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.manager.pay.PayOrderInfoManager
import java.util.UUID

class UploadPayDataCallback(
    private val orderInfo: OrderInfo,
    private val purchase: Purchase,
    private val payManager: GooglePayManager,
    private val isCallback: Boolean,
    private val hasConsumed: Boolean,
    private val trackProperties: HashMap<String, Any>,
    private val payNotifyBean: PayNotifyBean
) : SilentCallback() {

    override fun onSuccess(apiResult: ApiResult<Any>) {
        try {
            TortenorLogger.i(
                "[GooglePay][handleUploadPayData] 上报成功 | orderId=" + orderInfo.outOrderId +
                        " | response=" + JsonBox.get().toJsonString(apiResult)
            )
            // Only the first product is used. An empty products list throws here, and the catch
            // below reports it, so handlePaySuccess and tracking are skipped.
            orderInfo.productId = purchase.products[0]
            orderInfo.googleOrderId = purchase.orderId.toString()
            apiResult.data = orderInfo
            // isCallback and hasConsumed are passed through unchanged.
            payManager.handlePaySuccess(purchase.purchaseToken, apiResult, isCallback, hasConsumed)

            trackProperties["result_message"] = "ok"
            DataTrackManager.get().track("google_purchase_report", trackProperties)
        } catch (e: Exception) {
            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    override fun onError(apiResult: ApiResult<Any>) {
        try {
            TortenorLogger.e(
                "[GooglePay][handleUploadPayData] ERROR: 上报失败 | orderId=" + orderInfo.outOrderId +
                        " | code=" + apiResult.code + " | msg=" + apiResult.msg +
                        " | response=" + JsonBox.get().toJsonString(apiResult)
            )
            // notify is cleared first, so the bean saved for retry holds no notify value.
            payNotifyBean.notify = null
            // Unlike the other two callbacks, 5032 is retried here along with the network-type
            // codes and 300..600.
            if (ErrorCode.HTTP_400[0] == apiResult.code
                || ErrorCode.HTTP_UNKNOWHOST[0] == apiResult.code
                || ErrorCode.HTTP_CONTECTTIMEOUT[0] == apiResult.code
                || ErrorCode.HTTP_UNKNOWERROR[0] == apiResult.code
                || (300 <= apiResult.code && apiResult.code < 601)
                || 5032 == apiResult.code
            ) {
                // For exchange products the retry bean gets a new random orderId before it is
                // saved.
                if (payManager.isExchangeProductByShop(purchase.products[0])) {
                    payNotifyBean.orderId = UUID.randomUUID().toString()
                }
                PayOrderInfoManager.get().updatePayNotifyBean(payNotifyBean)

                //补单上报历史订单
                payManager.uploadHistoryPayData()
            } else {
                // On this branch the bean is not saved, so no retry happens.
                PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(purchase.purchaseToken)
            }
            // handlePayError runs after either branch, with orderInfo as the result data.
            apiResult.data = orderInfo
            payManager.handlePayError(apiResult, isCallback)

            CrashSightUtils.get().postPayJavaException(
                "上报消费完成的订单数据失败",
                apiResult.msg + ("(" + apiResult.code + ")")
            )

            // The message keeps the server code in brackets, for example "fail, msg(502)".
            trackProperties["result_message"] =
                "fail, " + apiResult.msg + ("(" + apiResult.code + ")")
            DataTrackManager.get().track("google_purchase_report", trackProperties)
        } catch (e: Exception) {
            CrashSightUtils.get().postPayJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }
}
