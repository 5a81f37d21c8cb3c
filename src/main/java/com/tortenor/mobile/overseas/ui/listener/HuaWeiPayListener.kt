/*
 * Same onPay shape as OnPayListener, taking an ApiResult and an isCallback flag.
 */
package com.tortenor.mobile.overseas.ui.listener

import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult

interface HuaWeiPayListener {
    fun onPay(apiResult: ApiResult<Any>, isCallback: Boolean)
}
