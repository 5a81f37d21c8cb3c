/*
 * Parses the response as Any and calls onSuccess whenever isSuccess holds, even when data is null.
 * Otherwise the three-argument onError forwards to the one-argument one, and a subclass can
 * override the former to add behaviour.
 */
package com.tortenor.mobile.http.callback

import com.tortenor.mobile.http.OkhttpUtil
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import okhttp3.Call
import okhttp3.Response

/**
 * Like ToastCallback, but errors reach the subclass without a toast.
 */
abstract class SilentCallback : BaseCallback {

    abstract fun onSuccess(apiResult: ApiResult<Any>)

    abstract fun onError(apiResult: ApiResult<Any>)

    override fun onSuccess(call: Call, response: Response) {
        val apiResult = OkhttpUtil.getInstance().getApiResultByResponse(response, Any::class.java) as ApiResult<Any>
        if (apiResult.isSuccess) {
            onSuccess(apiResult)
        } else {
            onError(call, response, apiResult)
        }
    }

    override fun onError(call: Call, response: Response?, apiResult: ApiResult<Any>) {
        onError(apiResult)
    }
}
