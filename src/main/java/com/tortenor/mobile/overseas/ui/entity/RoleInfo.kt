/*
 * Mutable snapshot of a game role covering server, identity, level, guild, currency balances,
 * timestamps and progress. Every field is a plain var with a default, and toString serializes the
 * object with Gson, so printing an instance yields its JSON form.
 */
package com.tortenor.mobile.overseas.ui.entity

import com.google.gson.Gson

class RoleInfo {
    
    /**
     * Runs after the property initializers, so new instances start the three currency counts at 0
     * and currentProgress at an empty string rather than null.
     */
    constructor() {
        giveCurrencyNum = 0
        paidCurrencyNum = 0
        currencyNum = 0
        currentProgress=""
    }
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
    //角色类型
    var roleType: String? = ""
    //游戏内货币总余额
    var gameRoleBalance: String? = ""
    //免费平台币余额
    var giveCurrencyNum: Int? = null
    //付费平台币余额
    var paidCurrencyNum: Int? = null
    //平台币余额
    var currencyNum: Int? = null
    //当前进度
    var currentProgress: String? = null

    //用户角色VIP等级
    var roleVipLvl: Int = 0
    //用户创建时间的时间戳
    var accountRegisterTime: Long = 0
    //用户登录时间的时间戳
    var loginTime: Long = 0
    //用户注销时间的时间戳
    var logoutTime: Long = 0
    //公会等级
    var guildLevel: Int = 0

    var lastOperation: String? = ""
    var expGain: Long = 0
    var roleExp: Long = 0

    /**
     * Builds a new Gson on each call; Gson leaves out null fields by default, so only set values
     * appear after the prefix.
     */
    override fun toString(): String {
        val gson = Gson()
        return "[RoleInfo]  " + gson.toJson(this)
    }

}
