/*
 * Real-name verification result whose constructor sets the need flag, status, adult flag and age,
 * while ID-card name, ID-card number and message stay null until assigned.
 */
package com.tortenor.mobile.overseas.ui.entity

class RealNameInfo {
    
    constructor(needRealName: Boolean, realNameStatus: Boolean, adult: Boolean, age: Int) {
        this.needRealName = needRealName
        this.realNameStatus = realNameStatus
        this.adult = adult
        this.age = age
    }
    
    //是否需要实名
    var needRealName = false
    
    //实名认证状态  true: 已认证 false：未认证
    var realNameStatus = false
    //身份证姓名
    var idCardName: String? = null
    //身份证号码
    var idCardNo: String? = null
    
    //错误信息
    var msg: String? = null
    
    //是否成年
    var adult = false
    
    var age = 0
}
