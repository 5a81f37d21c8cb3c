/*
 * Constants for Twitter OAuth 1.0a sign-in. TW_BASE_URL joins with the three paths, used in order:
 * request_token, then authorize, then access_token. TW_CALLBACK is the redirect address.
 */
package com.tortenor.mobile.overseas.ui.static_

class TwitterParam {
    companion object {
        const val TW_BASE_URL = "https://api.twitter.com"
        const val TW_API_REQUEST_TOKEN = "/oauth/request_token"
        const val TW_API_AUTHORIZE = "/oauth/authorize"
        const val TW_API_ACCESS_TOKEN = "/oauth/access_token"
        const val TW_CALLBACK = "twittersdk://callback"

        const val TW_EXTRA_SCREEN_NAME = "screen_name"
        const val TW_EXTRA_USER_ID = "user_id"
        /**
         * Token and token secret travel under the short keys tk and ts rather than full names.
         */
        const val TW_EXTRA_TOKEN = "tk"
        const val TW_EXTRA_TOKEN_SECRET = "ts"

        const val TW_EXTRA_AUTH_ERROR_CODE = "auth_error_code"
        const val TW_EXTRA_AUTH_ERROR_MSG = "auth_error_msg"
        /**
         * Codes 600–604 reuse numbers that mean other things in GoogleParam, so a reader of
         * auth_error_code must know which provider sent it.
         */
        const val TW_EXTRA_AUTH_ERROR_CODE_600 = 600 // 未安装客户端
        const val TW_EXTRA_AUTH_ERROR_CODE_601 = 601 // 认证失败
        const val TW_EXTRA_AUTH_ERROR_CODE_602 = 602 // 未知认证异常
        const val TW_EXTRA_AUTH_ERROR_CODE_603 = 603 // 请求requestToken失败或错误
        const val TW_EXTRA_AUTH_ERROR_CODE_604 = 604 // 请求AccessToken失败或错误

        const val TW_EXTRA_RESULT_SUCCESS_CODE = 200
        /**
         * The failure result is -1, outside the 600–604 auth range, while success uses 200.
         */
        const val TW_EXTRA_RESULT_ERROR_CODE = -1
    }
}
