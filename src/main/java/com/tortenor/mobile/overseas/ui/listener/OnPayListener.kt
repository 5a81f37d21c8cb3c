/*
 * Generic payment result callback with an ApiResult and an isCallback flag.
 */
package com.tortenor.mobile.overseas.ui.listener

import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult

interface OnPayListener {
    fun onPay(apiResult: ApiResult<Any>, isCallback: Boolean)
}
