/*
 * Integer codes from server replies that select a client reaction: a security check, an order
 * query, a deletion cooldown or a repeated purchase.
 */
package com.tortenor.mobile.overseas.ui.static_

/**
 * 服务器交互的错误码类型
 */
class ServerErrorCode {
    companion object {
        const val ACCOUNT_SECURITY_ERROR_4500 = 4500 // 校验不通过，弹出安全校验
        const val ACCOUNT_ORDER_ERROR_4501 = 4501 // 有订单异常：跳出订单查询界面

        const val ACCOUNT_DELETE_COOL_DOWN_4117 = 4117 // 账号注销冷却

        const val PURCHASE_TOKEN_REPEAT_5101 = 5101 //购买已经重复
    }
}
