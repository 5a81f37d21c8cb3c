/*
 * Product-detail query outcome: success gets a typed BpProduct list result, fail an untyped
 * ApiResult.
 */
package com.tortenor.mobile.overseas.ui.listener

import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.ui.entity.BpProduct

interface QueryBpProductDetailsCallback {
    fun success(apiResult: ApiResult<List<BpProduct>>)

    fun fail(apiResult: ApiResult<Any>)
}
