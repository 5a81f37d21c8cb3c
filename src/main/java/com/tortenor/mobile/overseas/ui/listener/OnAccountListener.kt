/*
 * Event sink with one method per account event (init, login, logout, exit, pay, property and risk
 * changes, visitor upgrade), each handed an ApiResult.
 */
package com.tortenor.mobile.overseas.ui.listener

import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult

interface OnAccountListener {
    /**
     * 初始化回调
     */
    fun onInit(apiResult: ApiResult<Void>)

    /**
     * 登陆回调
     */
    fun onLogin(apiResult: ApiResult<Any>)

    /**
     * 登出回调
     */
    fun onLogout(apiResult: ApiResult<Any>)

    /**
     * Only onInit takes ApiResult<Void>; onExit and the rest take ApiResult<Any>.
     */
    fun onExit(apiResult: ApiResult<Any>)

    /**
     * 支付回调
     */
    fun onPay(apiResult: ApiResult<Any>)

    /**
     * 数据属性变化回调
     */
    fun onDataPropertiesChange(apiResult: ApiResult<Any>)

    /**
     * 风险信息变化回调
     */
    fun onRiskInfoChange(apiResult: ApiResult<Any>)

    /**
     * 访客升级结果返回
     */
    fun onVisitorUpgradeResult(apiResult: ApiResult<Any>)
}
