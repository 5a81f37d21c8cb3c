/*
 * Request payload for one order's state report; every field is nullable and starts null, so the
 * caller must fill in ids, purchase token and status.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 上报订单状态，status 见 PayStatusEnum
 */
class PayStatusBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    //服务端订单号
    var orderId: String? = null
    var productId: String? = null
    var purchaseToken: String? = null
    //支付渠道订单号
    var payChannelOrderId: String? = null
    var payChannelId: Int? = null
    var status: Int? = null
}
