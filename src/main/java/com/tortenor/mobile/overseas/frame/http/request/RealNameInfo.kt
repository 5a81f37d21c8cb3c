/*
 * Real-name verification result: a verified flag, an adult flag and an age, which default to
 * false, false and 0.
 */
package com.tortenor.mobile.overseas.frame.http.request

class RealNameInfo {

    /**
     * 用户是否完成认证
     */
    var realNameStatus: Boolean? = false

    /**
     * 用户是否为成年人,true 成年；false 未成年
     */
    var adult: Boolean? = false

    /**
     * 用户年龄
     */
    var age: Int? = 0

}
