/*
 * Handles the server's reply when a stored PayNotifyBean is uploaded again. On success it finds
 * the saved order, adds the Google order id, passes it to GooglePayManager.handlePaySuccess when a
 * purchase token exists, removes the stored bean and tracks "google_purchase_report" as ok. On
 * error, network-type codes and codes 300 through 600 change nothing, so the bean stays stored.
 * Code 5032 removes the bean only when it belongs to another user. Any other code removes the bean
 * and its order record, then reports and tracks the failure.
 */
package com.tortenor.mobile.overseas.ui.manager.pay.platform

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.http.error.ErrorCode
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.manager.account.AccountInfoManager
import com.tortenor.mobile.overseas.ui.manager.pay.PayOrderInfoManager

class RetryUploadPayDataCallback(
    private val payNotifyBean: PayNotifyBean,
    private val payManager: GooglePayManager,
    private val trackProperties: HashMap<String, Any>
) : SilentCallback() {
    override fun onSuccess(apiResult: ApiResult<Any>) {
        TortenorLogger.i("[GooglePay][handleUploadPayDataRetry] 重试上报成功 | orderId=" + payNotifyBean.orderId + " | purchaseToken=" + payNotifyBean.purchaseToken)
        val orderInfo = PayOrderInfoManager.get().getOrderInfoByKey(
            payManager.buildObfuscatedProfileId(payNotifyBean.orderId, payNotifyBean.productId)
        )
        orderInfo?.googleOrderId = payNotifyBean.googleOrderId.toString()
        apiResult.data = orderInfo
        // With no purchase token handlePaySuccess is skipped, yet the bean is still deleted and
        // success is still tracked below.
        payNotifyBean.purchaseToken?.let {
            payManager.handlePaySuccess(it, apiResult, false, payNotifyBean.hasConsumed)
        }

        PayOrderInfoManager.get().deletePayNotifyBean(payNotifyBean)

        trackProperties["result_message"] = "ok"
        DataTrackManager.get().track("google_purchase_report", trackProperties)
    }

    override fun onError(apiResult: ApiResult<Any>) {
        try {
            // True only when the code matches none of the four ErrorCode first entries and lies
            // outside 300..600. For example, 500 makes it false and the bean is kept for a later
            // retry. 5032 is outside that range, so it gets in.
            if (ErrorCode.HTTP_400[0] != apiResult.code
                &&
                ErrorCode.HTTP_UNKNOWHOST[0] != apiResult.code
                &&
                ErrorCode.HTTP_CONTECTTIMEOUT[0] != apiResult.code
                &&
                ErrorCode.HTTP_UNKNOWERROR[0] != apiResult.code
                &&
                !(300 <= apiResult.code && apiResult.code < 601)
            ) {
                if (5032 == apiResult.code) {
                    val userId = AccountInfoManager.get().userId.toString()
                    // An empty stored userId, or one equal to the signed-in user, keeps the bean.
                    // For example, stored "42" against current "7" deletes it.
                    if (payNotifyBean.userId.isNotEmpty() && payNotifyBean.userId != userId) {
                        PayOrderInfoManager.get().deletePayNotifyBean(payNotifyBean)
                        TortenorLogger.w("[GooglePay][handleUploadPayDataRetry] WARN: 跨账号订单重试返回5032，删除停止重试 | userId=" + payNotifyBean.userId)

                        CrashSightUtils.get().postPayJavaException(
                            " 跨账号订单重试返回5032，删除停止重试",
                            "userId=" + payNotifyBean.userId +
                                    ",orderId=" + payNotifyBean.orderId
                        )
                    }
                } else {
                    // Every other code is treated as final, so the order record is removed by
                    // purchase token before the bean itself.
                    payNotifyBean.purchaseToken?.let {
                        PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(it)
                    }
                    PayOrderInfoManager.get().deletePayNotifyBean(payNotifyBean)
                    TortenorLogger.e("[GooglePay][handleUploadPayDataRetry] ERROR: 重试上报失败 | orderId=" + payNotifyBean.orderId + " | purchaseToken=" + payNotifyBean.purchaseToken + " | response=" + JsonBox.get().toJsonString(apiResult))

                    CrashSightUtils.get().postPayJavaException(
                        "再次上报消费完成的订单数据失败",
                        apiResult.msg + ("(" + apiResult.code + ")")
                    )

                    trackProperties["result_message"] =
                        "fail, " + apiResult.msg + ("(" + apiResult.code + ")")
                    DataTrackManager.get().track("google_purchase_report", trackProperties)
                }
            }
        } catch (e: java.lang.Exception) {
            // Any exception while handling the error is reported rather than passed back to the
            // HTTP layer.
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }
}
