/*
 * Receives a product query result: success carries the Product list, fail an ApiResult typed Any.
 */
package com.tortenor.mobile.overseas.frame.listener

import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.frame.entity.Product

interface QueryProductDetailsCallback {
    fun success(apiResult: ApiResult<List<Product>>)
    fun fail(apiResult: ApiResult<Any>)
}
