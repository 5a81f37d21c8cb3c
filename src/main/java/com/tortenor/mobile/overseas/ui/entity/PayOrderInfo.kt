package com.tortenor.mobile.overseas.ui.entity

/**
 * Every field is non-null. The channel ID starts at 0 and the strings start empty.
 */
class PayOrderInfo {
    //渠道ID
    var payChannelId = 0
    //订单号
    var orderId = ""
    //支付信息
    var payInfo = ""
    //支付参数
    var payParameters = ""
}
