package com.tortenor.mobile.http.callback

import com.tortenor.mobile.http.OkhttpUtil
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import okhttp3.Call
import okhttp3.Response

/**
 * Parses data into typeClass. Only a success that carries data reaches onSuccess; a success
 * without data goes to onError, where callers check isSuccess.
 */
abstract class ApiResultSilentCallback<T>(private val typeClass: Class<*>) : BaseCallback {

    abstract fun onSuccess(apiResult: ApiResult<T>)

    abstract fun onError(apiResult: ApiResult<Any>)

    override fun onSuccess(call: Call, response: Response) {
        @Suppress("UNCHECKED_CAST")
        val apiResult = OkhttpUtil.getInstance().getApiResultByResponse(response, typeClass) as ApiResult<T>
        if (apiResult.isSuccess && apiResult.data != null) {
            onSuccess(apiResult)
        } else {
            @Suppress("UNCHECKED_CAST")
            onError(call, response, apiResult as ApiResult<Any>)
        }
    }

    override fun onError(call: Call, response: Response?, apiResult: ApiResult<Any>) {
        onError(apiResult)
    }
}
