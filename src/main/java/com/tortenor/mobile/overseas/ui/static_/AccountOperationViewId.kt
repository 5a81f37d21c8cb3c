package com.tortenor.mobile.overseas.ui.static_

/**
 * 账号增/解除 个人信息页面
 *
 */
enum class AccountOperationViewId(val id: Int, val tag: String) {
    /**
     * Entry names and tags match exactly here, unlike the upper-case entry names of the other view
     * enums.
     */
    Login(1, "Login"), // 登录流程
    EmailVerify(2, "EmailVerify"), // 邮箱验证
    SettingPwd(3, "SettingPwd"), // 重置密码
}
