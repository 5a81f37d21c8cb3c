package com.tortenor.mobile.overseas.ui.static_

/**
 *  按页面与标题栏一致，在标题栏赋值时记录新的 FragId 用于登录返回键交互
 */
enum class FragmentId(val id: Int, val tag: String) {
    /**
     * -1 marks a page that was never recorded; every real page uses a positive id.
     */
    UnKnow(-1, "UnKnow"), // 未记录的页面

    // 登录流程
    LoginIndex(1, "LoginIndex"), // 登录首页
    LoginBlueAccount(2, "LoginBlueAccount"), // 登录蓝号首页
    /**
     * Child pages use 21 to 23 and sit between ids 2 and 3 in declaration order, so match on id,
     * not ordinal.
     */
    BlueAccountChildLogin(21, "BlueAccountChildLogin"), // 蓝号内嵌登录
    BlueAccountChildRegister(22, "BlueAccountChildRegister"), // 蓝号内嵌注册
    BlueAccountChildForgotPwd(23, "BlueAccountChildForgotPwd"), // 蓝号内嵌忘记密码
    LoginHistoryAccount(3, "LoginHistoryAccount"), // 登录历史数据列表

    // 游戏中的个人信息 子流程
    UserCenterIndex(4, "UserCenterIndex"), // 个人中心主页面
    UserCenterAccountManager(5, "UserCenterAccountManager"), // 账号管理页面
    UserCenterReadProtocol(6, "UserCenterReadProtocol"), // 阅读协议页面

    UserCenterSettingPwd(7, "UserCenterSettingPwd"), // 设置密码页面
    UserCenterBindBlueAccount(8, "UserCenterBindBlueAccount"), // 绑定蓝号
}
