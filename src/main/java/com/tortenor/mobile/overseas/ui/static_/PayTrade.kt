/*
 * Trade types, each pairing an integer id from 1 to 3 with an upper-case name.
 */
package com.tortenor.mobile.overseas.ui.static_

/**
 * 交易类型
 */
enum class PayTrade(val tradeId: Int, val trade: String) {
    APP(1, "APP"),
    QRCODE(2, "QRCODE"),
    WINDOWS(3, "WINDOWS"),
}
