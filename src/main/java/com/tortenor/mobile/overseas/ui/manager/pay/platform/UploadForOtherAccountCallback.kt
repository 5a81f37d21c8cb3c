/*
 * Handles the server's reply for a purchase uploaded under another account, reportUserId. Local
 * order records are removed by purchase token and by profile key, but only when hasConsumed is
 * true. This happens on success, on code 5032 and on any error outside the retry set. For
 * network-type codes and codes 300 through 600, the PayNotifyBean is saved and
 * uploadHistoryPayData is started, so the report is sent again. No success handler or tracking
 * runs here.
 */
package com.tortenor.mobile.overseas.ui.manager.pay.platform

import com.android.billingclient.api.Purchase
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.http.callback.SilentCallback
import com.tortenor.mobile.http.error.ErrorCode
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.ui.entity.OrderInfo
import com.tortenor.mobile.overseas.ui.http.request.PayNotifyBean
import com.tortenor.mobile.overseas.ui.manager.pay.PayOrderInfoManager

class UploadForOtherAccountCallback(
    private val reportUserId: String,
    private val orderInfo: OrderInfo,
    private val hasConsumed: Boolean,
    private val purchase: Purchase,
    private val payManager: GooglePayManager,
    private val payNotifyBean: PayNotifyBean
) : SilentCallback() {

    override fun onSuccess(apiResult: ApiResult<Any>) {
        TortenorLogger.i("[GooglePay][uploadForOtherAccount] 跨账号上报成功 | reportUserId=$reportUserId | orderId=${orderInfo.outOrderId}")
        // If hasConsumed is false, both local records stay in place.
        if (hasConsumed) {
            PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(purchase.purchaseToken)
            PayOrderInfoManager.get().deleteOrderInfoByKey(payManager.buildObfuscatedProfileId(orderInfo.outOrderId, orderInfo.productId))
        }
    }

    override fun onError(apiResult: ApiResult<Any>) {
        TortenorLogger.e("[GooglePay][uploadForOtherAccount] ERROR: 跨账号上报失败 | reportUserId=$reportUserId | orderId=${orderInfo.outOrderId} | code=${apiResult.code} | msg=${apiResult.msg}")
        // 5032 is tested before the retry check, so it is dropped and never queued for retry.
        if (5032 == apiResult.code) {
            // 跨账号订单token过期(5032)，直接丢弃不重试
            TortenorLogger.w("[GooglePay][uploadForOtherAccount] WARN: 跨账号订单token已过期(5032)，直接丢弃不重试 | reportUserId=$reportUserId")
            if (hasConsumed) {
                PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(purchase.purchaseToken)
                PayOrderInfoManager.get().deleteOrderInfoByKey(payManager.buildObfuscatedProfileId(orderInfo.outOrderId, orderInfo.productId))
            }
            return
        }
        // For example, 503 falls in 300..600 and takes the retry branch. 200-range or 601+ codes
        // that match no ErrorCode entry go to the else branch.
        if (ErrorCode.HTTP_400[0] == apiResult.code
            ||
            ErrorCode.HTTP_UNKNOWHOST[0] == apiResult.code
            ||
            ErrorCode.HTTP_CONTECTTIMEOUT[0] == apiResult.code
            ||
            ErrorCode.HTTP_UNKNOWERROR[0] == apiResult.code
            ||
            (300 <= apiResult.code && apiResult.code < 601)
        ) {
            // The bean is saved before uploadHistoryPayData runs.
            PayOrderInfoManager.get().updatePayNotifyBean(payNotifyBean)

            //补单上报历史订单
            payManager.uploadHistoryPayData()
        } else {
            if (hasConsumed) {
                PayOrderInfoManager.get().deleteOrderInfoByPurchaseToken(purchase.purchaseToken)
                PayOrderInfoManager.get().deleteOrderInfoByKey(payManager.buildObfuscatedProfileId(orderInfo.outOrderId, orderInfo.productId))
            }
        }
    }
}
