package com.tortenor.mobile.overseas.frame.entity

import com.tortenor.mobile.overseas.frame.listener.QueryProductDetailsCallback

/**
 * 查询商品详情的参数，由Unity以JSON传入
 */
class QueryProductDetailEntity {
    //支付方式
    var payType: String? = null
    //商品ID列表
    var productIdList: List<String>? = null
    //回调
    var callback: QueryProductDetailsCallback? = null
}
