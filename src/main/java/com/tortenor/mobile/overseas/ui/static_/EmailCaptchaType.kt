package com.tortenor.mobile.overseas.ui.static_

/**
 * 邮箱验证码类型定义
 */
enum class EmailCaptchaType(val id: Int) {
    /**
     * Ids 1 to 6 in declaration order; DELETE is 5 here but 4 in AuthorizationType, so one enum
     * cannot be mapped to the other by id.
     */
    REGISTER(1),  // 邮箱注册
    FORGET_PWD(2), // 忘记密码
    BIND(3), // 绑定
    UN_BIND(4), // 解绑
    DELETE(5),  // 注销
    CHANGE_PWD(6), // 修改密码
}
