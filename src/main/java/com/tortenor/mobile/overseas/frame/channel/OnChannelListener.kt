/*
 * A channel SDK reports every stage, from init and login through pay to logout and exit, on its
 * own callback. Each callback wraps an ApiResult whose payload type differs per stage.
 */
package com.tortenor.mobile.overseas.frame.channel

import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult

/**
 * 渠道sdk结果回调
 */
interface OnChannelListener {
    fun onChannelInitResult(apiResult: ApiResult<Void>)

    fun onChannelLoginResult(apiResult: ApiResult<ChannelLoginCallbackInfo>)

    fun onChannelPayResult(apiResult: ApiResult<Any>)

    fun onChannelLogoutResult(apiResult: ApiResult<Any>)

    fun onChannelExitResult(apiResult: ApiResult<Any>)

    fun onChannelRiskInfoChange(apiResult: ApiResult<ChannelUserRiskInfo>)

    fun onChannelVisitorUpgrade(apiResult: ApiResult<Any>)

    fun onChannelDataPropertiesChange(apiResult: ApiResult<Any>)
}
