/*
 * Each entry pairs an SDK error code, from 10008 upward, with a message resource: index 0 holds
 * the code and index 1 the resource id. DATA_PARSING_FAILED and HTTP_RESPONE_NULLDATA share one
 * message.
 */
package com.tortenor.mobile.http.error

import com.tortenor.mobile.http.R

/**
 * 网络请求的错误码：[错误码, 提示语的字符串资源id]
 */
object ErrorCode {
    @JvmField
    val HTTP_RESPONE_ERROR = intArrayOf(10008, R.string.server_response_exception)

    @JvmField
    val HTTP_RESPONE_NULLDATA = intArrayOf(10009, R.string.server_return_abnormal_message)

    /**
     * HTTP status 400: the request reached no matching service.
     */
    @JvmField
    val HTTP_400 = intArrayOf(10014, R.string.http_404)

    @JvmField
    val HTTP_UNKNOWHOST = intArrayOf(10015, R.string.http_unknow_host)

    @JvmField
    val DATA_PARSING_FAILED = intArrayOf(10016, R.string.server_return_abnormal_message)

    @JvmField
    val HTTP_CONTECTTIMEOUT = intArrayOf(10017, R.string.http_contect_timeout)

    @JvmField
    val HTTP_UNKNOWERROR = intArrayOf(10018, R.string.http_unknow_error)
}
