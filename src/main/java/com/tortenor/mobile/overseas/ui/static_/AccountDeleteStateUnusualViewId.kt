/*
 * Names which problem view the account-deletion page shows, each with an integer id and a string
 * tag.
 */
package com.tortenor.mobile.overseas.ui.static_

/**
 * 账号注销页面内容数据状态
 */
enum class AccountDeleteStateUnusualViewId(val id: Int, val tag: String) {
    SECURITY_UNUSUAL(1, "securityUnusual"), // 安全异常
    ORDER_UNUSUAL(2, "orderUnusual"), // 订单异常
}
