/*
 * Holds the order id, pay notify URL and extra parameters, each nullable.
 */
package com.tortenor.mobile.overseas.frame.http.response

class GameSdkOrderInfo {
    var orderId: String? = null
    var payNotifyUrl: String? = null
    var extParams: String? = null
}
