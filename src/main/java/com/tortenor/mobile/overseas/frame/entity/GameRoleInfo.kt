package com.tortenor.mobile.overseas.frame.entity

import com.google.gson.Gson

/**
 * 游戏角色信息，由Unity以JSON传入
 */
class GameRoleInfo {
    //服务器ID
    var serverId: String? = null
    //服务器名称
    var serverName: String? = null
    //场景
    var scene: String? = ""
    //游戏角色ID
    var roleId: String? = null
    //游戏角色昵称
    var roleName: String? = null
    //角色VIP
    var roleVip: Int = 0
    //当前等级
    var currentLevel: Int = 0
    //用户战力
    var power: Long = 0
    //Long 角色创建时间
    var roleEstablishTime: Long = 0
    //公会ID
    var guildId: String? = ""
    //公会名称
    var guildName: String? = ""
    //guild Leader
    var guildLeader: String? = ""
    //公会等级
    var guildLevel: Int = 0
    //角色类型
    var roleType: String? = ""
    //游戏内货币总余额
    var gameRoleBalance: String? = ""
    //免费平台币余额
    var giveCurrencyNum: Int? = 0
    //付费平台币余额
    var paidCurrencyNum: Int? = 0
    //平台币余额
    var currencyNum: Int? = 0
    //当前进度
    var currentProgress: String? = ""
    //用户角色VIP等级
    var roleVipLvl: Int = 0
    //用户创建时间的时间戳
    var accountRegisterTime: Long = 0
    //用户登录时间的时间戳
    var loginTime: Long = 0
    //用户注销时间的时间戳
    var logoutTime: Long = 0
    var lastOperation: String? = ""
    var expGain: Long = 0
    var roleExp: Long = 0
    //游戏环境
    var gameEnv: String? = null

    override fun toString(): String {
        return "[GameRoleInfo]  " + Gson().toJson(this)
    }
}
