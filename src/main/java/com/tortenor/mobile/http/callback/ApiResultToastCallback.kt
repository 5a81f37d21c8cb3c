/*
 * The toast is shown before the subclass's onError runs, so every failure the parent routes here
 * is shown to the user, including a success that carries no data.
 */
package com.tortenor.mobile.http.callback

import com.tortenor.mobile.commonbase.widget.toast.ToastUtils
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import okhttp3.Call
import okhttp3.Response

/**
 * ApiResultSilentCallback that first shows every error as a toast "msg(code)".
 */
abstract class ApiResultToastCallback<T>(typeClass: Class<*>) : ApiResultSilentCallback<T>(typeClass) {

    override fun onError(call: Call, response: Response?, apiResult: ApiResult<Any>) {
        ToastUtils.show("${apiResult.msg}(${apiResult.code})")
        onError(apiResult)
    }
}
