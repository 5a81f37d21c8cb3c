/*
 * Writes the outcome of a pay status request to the log. Success logs the order id, status and
 * payCode. An error logs the order id with the server's message and code. The request info and
 * code are fixed at construction, and the class is open, so a subclass can replace either handler.
 */
package com.tortenor.mobile.overseas.frame.manager

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.http.callback.BaseCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.frame.http.request.GamePayStatusInfo
import okhttp3.Call
import okhttp3.Response

/**
 * 支付状态上报的结果，只记录日志
 */
open class UploadPayStatusCallback(private val payStatusInfo: GamePayStatusInfo, private val payCode: Int) : BaseCallback {

    override fun onSuccess(call: Call, response: Response) {
        TortenorLogger.d("支付状态上报成功：orderId=${payStatusInfo.orderId}, status=${payStatusInfo.status}, code=$payCode")
    }

    override fun onError(call: Call, response: Response?, apiResult: ApiResult<Any>) {
        TortenorLogger.e("支付状态上报失败：orderId=${payStatusInfo.orderId}, ${apiResult.msg}(${apiResult.code})")
    }
}
