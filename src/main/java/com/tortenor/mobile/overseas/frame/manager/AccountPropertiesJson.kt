/*
 * Builds a three-key JSON object from a verify result. User id and register time come from
 * userInfo, and account type comes from gameSdkManager.getUserType().
 */
package com.tortenor.mobile.overseas.frame.manager

import com.tortenor.mobile.overseas.datatrack.properties.PrivateProperties
import com.tortenor.mobile.overseas.frame.http.response.LoginVerifyResultInfo
import org.json.JSONObject

/**
 * 登录成功后的账号公共属性
 */
class AccountPropertiesJson(verifyResultInfo: LoginVerifyResultInfo, gameSdkManager: GameSdkManagerImpl) : JSONObject() {
    /**
     * Android's JSONObject.put removes the key when the value is null, so a missing userInfo or
     * field leaves that key absent.
     */
    init {
        put(PrivateProperties.ACCOUNT_ID, verifyResultInfo.userInfo?.userId)
        put(PrivateProperties.ACCOUNT_TYPE, gameSdkManager.getUserType())
        put(PrivateProperties.ACCOUNT_REGISTER_TIME, verifyResultInfo.userInfo?.registerTime)
    }
}
