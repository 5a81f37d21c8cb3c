/*
 * Payment channels with numeric ids 1, 7 and 5, which don't follow declaration order.
 */
package com.tortenor.mobile.overseas.ui.static_

/**
 * 支付渠道
 */
enum class PayChannel(val id: Int, val channelName: String) {
    GOOGLE(1, "Google"),
    HUAWEI(7, "Huawei"),
    XSOLLA(5, "Xsolla"),
}
