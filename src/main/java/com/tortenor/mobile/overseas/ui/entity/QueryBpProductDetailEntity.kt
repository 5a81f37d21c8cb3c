/*
 * Bundles a payment type, product ID list and QueryBpProductDetailsCallback for a product-details
 * query; every field starts null.
 */
package com.tortenor.mobile.overseas.ui.entity

import com.tortenor.mobile.overseas.ui.listener.QueryBpProductDetailsCallback

class QueryBpProductDetailEntity {
    //支付方式
    var payType: String? = null
    //商品ID列表
    var productIdList: List<String>? = null
    //回调
    var callback: QueryBpProductDetailsCallback? = null
}
