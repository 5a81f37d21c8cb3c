/*
 * Holds SDK settings supplied by the server: visitor upgrade, allowed login options, token refresh
 * timing and user center display. Every field has a default until it is assigned.
 */
package com.tortenor.mobile.overseas.ui.http.request

import com.tortenor.mobile.commonbase.supportlib.JsonBox

class SdkServerConfig {
    /**
     * 游客是否需要升级(是否绑定邮箱)
     */
    var isVistorNeedUpgrad:Boolean=false

    /**
     * 默认是true
     */
    var onlyMail:Boolean=true

    /**
     * token刷新时间(从登录开始后的分钟数)
     */
    var tokenRefreshMins:Long=0

    /**
     * 一键登录秘钥(一键登录时需要传)
     */
    var oneKeyLoginSecret:String?=null

    /**
     * 登录渠道(当使用第三方登录或显示的时候，需要拉取这个进行筛选.)
     */
    var loginAccountTypes:List<Int>?=null

    /**
     * 是否显示助手(true：显示；false：不显示)
     */
    var isUserCenterHelp:Boolean=false

    /**
     * 用户中心条目
     */
    var userCenterItems:List<UserItemInfo>?=null


    /**
     * Prints one field per line. onlyMail and loginAccountTypes are not included, and
     * userCenterItems is shown as JSON through JsonBox.
     */
    override fun toString(): String {
        return "isVistorNeedUpgrad:${isVistorNeedUpgrad}\n"+
                "tokenRefreshMins:${tokenRefreshMins}\n"+
                "oneKeyLoginSecret:${oneKeyLoginSecret}\n"+
                "isUserCenterHelp:${isUserCenterHelp}\n"+
                "userCenterItems:${JsonBox.get().toJsonString(userCenterItems)}\n"
    }

}
