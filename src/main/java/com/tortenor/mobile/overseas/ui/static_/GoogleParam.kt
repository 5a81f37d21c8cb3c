/*
 * Constants for the Google sign-in flow: result codes, intent extra keys for auth errors, and the
 * id_token key. Result and auth codes share one numeric range.
 */
package com.tortenor.mobile.overseas.ui.static_

class GoogleParam {
    companion object {
        const val GOOGLE_EXTRA_RESULT_SUCCESS_CODE = 200
        /**
         * Result codes 602–604 fill the gap in the auth codes below (600, 601, 605–611). Within
         * this class, each number from 600 to 611 therefore has a single meaning.
         */
        const val GOOGLE_EXTRA_RESULT_ERROR_CODE_602 = 602 // 数据解析错误
        const val GOOGLE_EXTRA_RESULT_ERROR_CODE_603 = 603 // 请求的json数据错误
        const val GOOGLE_EXTRA_RESULT_ERROR_CODE_604 = 604 // 授权登录验证失败

        const val GOOGLE_BASE_URL = "https://api.twitter.com"

        /**
         * These key strings are identical to TwitterParam's auth extras, but the numbers differ in
         * meaning. For example, 602 here is a parse error, while in TwitterParam it is an unknown
         * auth failure.
         */
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE = "auth_error_code"
        const val GOOGLE_EXTRA_AUTH_ERROR_MSG = "auth_error_msg"
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_600 = 600 // 未连接
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_601 = 601 // 认证失败
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_605 = 605 // 取消认证
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_606 = 606 // 认证失败

        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_607 = 607 // 未知认证异常
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_608 = 608 // 用户取消操作
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_609 = 609 // 设备不支持，没有安装GooglePlayService
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_610 = 610 // 本地请求错误，适用于挂起操作或者已完成操作
        const val GOOGLE_EXTRA_AUTH_ERROR_CODE_611 = 611 // 远端请求错误


        const val ID_TOKEN = "id_token"
    }
}
