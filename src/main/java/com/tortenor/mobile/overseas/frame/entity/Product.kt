/*
 * Holds one product's fields. priceAmountMicros is the price in millionths of priceCurrencyCode,
 * so 4990000 means 4.99, next to the formatted price string.
 */
package com.tortenor.mobile.overseas.frame.entity

/**
 * 商品信息，返回给游戏
 */
class Product {
    var productId: String? = null
    var productType: String? = null
    var description: String? = null
    var name: String? = null
    var title: String? = null
    //带币种符号的价格
    var price: String? = null
    //价格，单位为百万分之一
    var priceAmountMicros: Long? = null
    var priceCurrencyCode: String? = null
}
