/*
 * Pay-result callback like OnPayListener, plus placeOrder, which hands a PayOrderBean to the
 * implementer.
 */
package com.tortenor.mobile.overseas.ui.listener

import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.ui.http.request.PayOrderBean

interface XsollaPayListener {
    fun onPay(apiResult: ApiResult<Any>, isCallback: Boolean)

    fun placeOrder(orderBean: PayOrderBean)
}
