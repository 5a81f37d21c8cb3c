/*
 * Shows every error as a toast of the form "msg(code)" and then hands it to the single-argument
 * onError, so subclasses deal only in ApiResult values.
 */
package com.tortenor.mobile.http.callback

import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.http.OkhttpUtil
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import okhttp3.Call
import okhttp3.Response

abstract class ToastCallback : BaseCallback {

    abstract fun onSuccess(apiResult: ApiResult<Any>)

    abstract fun onError(apiResult: ApiResult<Any>)

    override fun onSuccess(call: Call, response: Response) {
        // A response that passed BaseCallback's HTTP check can still parse to a failed result.
        // That case goes through the error path, so it is toasted too.
        val apiResult = OkhttpUtil.getInstance().getApiResultByResponse(response, Any::class.java) as ApiResult<Any>
        if (apiResult.isSuccess) {
            onSuccess(apiResult)
        } else {
            onError(call, response, apiResult)
        }
    }

    override fun onError(call: Call, response: Response?, apiResult: ApiResult<Any>) {
        ToastUtils.show("${apiResult.msg}(${apiResult.code})")
        onError(apiResult)
    }

}
