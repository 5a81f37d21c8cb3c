/*
 * Describes one web payment option: channel and method IDs default to 0, while name, icon URL and
 * extra parameter strings default to null.
 */
package com.tortenor.mobile.overseas.ui.entity

class WebPayment {
    //支付渠道ID
    var payChannelId: Int? = 0
    
    //支付方式ID	
    var paymentMethod: Int? = 0
    
    //支付方式名称	
    var paymentMethodName: String? = null
    
    //图标URL
    var iconUrl: String? = null
    
    //其他支付方式
    var otherPaymentMethods: String? = null
    
    //扩展字段
    var extPaymentMethodParams: String? = null
}
