/*
 * Request payload with the user id, channel user type, real-name info and total play time, plus
 * the inherited device info.
 */
package com.tortenor.mobile.overseas.frame.http.request

class SdkUserRiskInfo : ApiRequestBean() {

    /**
     * 用户Id
     */
    var userId: String? = null

    /**
     * 渠道用户类型
     */
    var channelUserType: Int = 0

    /**
     * 用户实名信息
     */
    var realNameInfo: RealNameInfo? = null

    /**
     * 累计游戏时长
     */
    var playerDuration: Long? = 0L



}
