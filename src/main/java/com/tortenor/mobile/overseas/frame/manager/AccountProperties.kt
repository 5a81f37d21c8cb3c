/*
 * A string list that fills itself with account-level property key names as it is built, so one
 * instance names all of them at once.
 */
package com.tortenor.mobile.overseas.frame.manager

import com.tortenor.mobile.overseas.datatrack.properties.PrivateProperties

/**
 * 账号相关的公共属性名，切换或退出账号时从数数移除
 */
class AccountProperties : ArrayList<String>() {
    /**
     * Seven keys: the three that AccountPropertiesJson sets, plus four more.
     */
    init {
        add(PrivateProperties.ACCOUNT_ID)
        add(PrivateProperties.IS_PAY_ACCOUNT)
        add(PrivateProperties.ACCOUNT_TYPE)
        add(PrivateProperties.ACCOUNT_TAGS)
        add(PrivateProperties.ACCOUNT_REGISTER_TIME)
        add(PrivateProperties.ACCOUNT_FIRSTLOGIN_TIME)
        add(PrivateProperties.BIND_LIST)
    }
}
