package com.tortenor.mobile.overseas.ui.entity

/**
 * 支付渠道查询到的商品信息
 */
class BpProduct {
    //商品ID
    var productId: String? = null
    //商品类型
    var productType: String? = null
    //商品描述
    var description: String? = null
    //商品名称
    var name: String? = null
    //商品标题
    var title: String? = null
    //格式化后的价格
    var price: String? = null
    //价格(微单位，1990000 即 1.99)
    var priceAmountMicros: Long? = null
    //币种代码
    var priceCurrencyCode: String? = null
}
