package com.tortenor.mobile.overseas.ui.static_

/**
 * 账号交互选项
 */
enum class AuthorizationType(val id: Int) {
    /**
     * Ids 1 to 4 follow declaration order; DELETE is 4 here but 5 in EmailCaptchaType.
     */
    LOGIN(1), // 登录账号逻辑
    BIND(2), // 绑定账号逻辑
    UNBIND(3), // 解除绑定账号
    DELETE(4), // 注销账号
}
