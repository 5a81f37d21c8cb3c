/*
 * Carries one order's pay status; UploadPayStatusCallback reads orderId and status back for its
 * log lines.
 */
package com.tortenor.mobile.overseas.frame.http.request

/**
 * 支付状态上报 请求参数
 */
class GamePayStatusInfo : ApiRequestBean() {
    var userId: String? = null
    var orderId: String? = null
    var token: String? = null
    var status: Int? = null
}
