package com.tortenor.mobile.overseas.frame.channel

/**
 * 渠道登录结果：渠道的token与userId，交给/login/verify校验
 */
class ChannelLoginCallbackInfo(var token: String?, var userId: String?) {
    //额外参数
    var extArgs: String? = null
    //渠道风控信息
    var userRiskInfo: ChannelUserRiskInfo? = null
}
