/*
 * Turns OkHttp's callback into a success/error contract, so implementors supply only onSuccess and
 * onError. Transport failures arrive at onFailure and are mapped to an ApiResult holding an error
 * code and a localized message. Completed responses are judged by OkhttpUtil and then routed to
 * one side or the other. Both failure paths add to the per-host error count kept by
 * SwitchHostUtils, keyed by the request's host name.
 */
package com.tortenor.mobile.http.callback

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.http.OkhttpUtil
import com.tortenor.mobile.http.SwitchHostUtils
import com.tortenor.mobile.http.error.ErrorCode
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

interface BaseCallback : Callback {

    fun onSuccess(call: Call, response: Response)

    fun onError(call: Call, response: Response?, apiResult: ApiResult<Any>)

    override fun onFailure(call: Call, e: IOException) {
        SwitchHostUtils.get().updateJointHostErrorCount(call.request().url.host) //++累计失败次数

        CrashSightUtils.get().postHttpJavaException("${call.request().url}\n ${e.message}", e.stackTraceToString())
        TortenorLogger.e("请求失败，请检查网络连接状态,${e.message}")
        var apiResult: ApiResult<Any>
        // Each ErrorCode entry is read as [0] for the code and [1] for a string resource id.
        // Refused connections and DNS failures share the unknown-host code, and
        // InterruptedIOException (which covers socket timeouts) gets the timeout code. Anything
        // else gets the generic code. The message is null when ContextUtils holds no context.
        if (e is ConnectException || e is UnknownHostException) {
            apiResult = ApiResult(
                ErrorCode.HTTP_UNKNOWHOST[0],
                ContextUtils.get().context?.getString(ErrorCode.HTTP_UNKNOWHOST[1])
            )
        } else if (e is InterruptedIOException) {
            apiResult = ApiResult(
                ErrorCode.HTTP_CONTECTTIMEOUT[0],
                ContextUtils.get().context?.getString(ErrorCode.HTTP_CONTECTTIMEOUT[1])
            )
        } else {
            apiResult = ApiResult(
                ErrorCode.HTTP_UNKNOWERROR[0],
                ContextUtils.get().context?.getString(ErrorCode.HTTP_UNKNOWERROR[1])
            )
        }
        // The response argument is null here because no HTTP response was received.
        onError(call, null, apiResult)
    }

    override fun onResponse(call: Call, response: Response) {
        val apiResult = OkhttpUtil.getInstance().analyseHttpResponse(response)
        // On success the response is left open and handed to onSuccess, which then owns its body.
        if (apiResult.isSuccess) {
            onSuccess(call, response)
        } else {
            onError(call, response, apiResult)
            // No onError reads the body, so the rejected response is released here.
            response.close()
            SwitchHostUtils.get().updateJointHostErrorCount(call.request().url.host) //++累计失败次数
        }
    }
}
