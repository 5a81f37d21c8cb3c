/*
 * Map holding only userId from the verify result; it stays empty when userInfo or userId is null.
 */
package com.tortenor.mobile.overseas.frame.manager

import com.tortenor.mobile.overseas.frame.http.response.LoginVerifyResultInfo

/**
 * 注册(首次登录)的媒体事件参数
 */
class LoginParamsMap(verifyResultInfo: LoginVerifyResultInfo) : HashMap<String, Any>() {
    init {
        verifyResultInfo.userInfo?.userId?.let { put("userId", it) }
    }
}
