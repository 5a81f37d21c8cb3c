/*
 * Integer error codes for token and login states and the account-deletion cooldown. The value 4117
 * equals ServerErrorCode.ACCOUNT_DELETE_COOL_DOWN_4117.
 */
package com.tortenor.mobile.overseas.ui.static_

class ErrorCode {
    companion object {
        const val ACCOUNT_TOKEN_ERROR_4030 = 4030 // 用户未登陆
        const val ACCOUNT_TOKEN_ERROR_4031 = 4031 // 用户信息为空
        const val ACCOUNT_TOKEN_OVERDUE_4032 = 4032 // token过期
        const val ACCOUNT_REFRESHTOKEN_OVERDUE_4033 = 4033 // refreshToken过期
        const val ACCOUNT_DELETE_CODE_4117 = 4117 // 注销冷却
    }
}
