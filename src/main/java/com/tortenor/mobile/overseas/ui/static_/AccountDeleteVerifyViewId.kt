/*
 * Names the steps of the account-deletion verification page: choosing a method first, then
 * verifying by email, image code or device lead code.
 */
package com.tortenor.mobile.overseas.ui.static_

/**
 * 账号注销验证页面内容数据状态
 */
enum class AccountDeleteVerifyViewId(val id: Int, val tag: String) {
    CHOOSE_VERIFY_CHANNEL(1, "ChooseVerifyChannel"), // 验证方式
    EMAIL_VERIFY(2, "EmailVerify"), // 使用邮箱验证
    IMAGE_CODE_VERIFY(3, "ImageCodeVerify"), // 验证码验证
    LEAD_CODE_VERIFY(4, "LeadCodeVerify"), // 设备验证码验证
}
