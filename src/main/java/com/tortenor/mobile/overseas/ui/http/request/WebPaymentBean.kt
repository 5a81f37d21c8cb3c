/*
 * Request payload; userId is a String here, amount an Int, and every field starts null until set.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 获取网页支付方式列表
 */
class WebPaymentBean : BaseApiRequestBean() {
    var userId: String? = null
    var language: String? = null
    var amount: Int? = null
    var currency: String? = null
    var goodsId: String? = null
    var productId: String? = null
}
