package com.tortenor.mobile.overseas.frame.channel

/**
 * 渠道用户的风控信息
 */
interface ChannelUserRiskInfo {
    //渠道用户类型
    fun channelUserType(): Int

    //游戏时长
    fun playerDuration(): Long?

    //是否成年
    fun adult(): Boolean?

    //年龄
    fun age(): Int?

    //是否实名
    fun realNameStatus(): Boolean?
}
