/*
 * Holds the user fields of a login result; each field starts null except firstJoin, which starts
 * false.
 */
package com.tortenor.mobile.overseas.frame.entity

/**
 * sdk用户信息，/login/verify返回
 */
class GameSdkUserInfo {
    var userId: String? = null
    //注册时间
    var registerTime: Long? = null
    //实名状态
    var realNameStatus: Boolean? = null
    //是否首次进入
    var firstJoin: Boolean = false
}
