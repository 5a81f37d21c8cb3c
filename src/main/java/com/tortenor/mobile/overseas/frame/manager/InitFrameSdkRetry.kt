/*
 * A no-argument function object; each call runs initFrameSdk again on the manager it holds.
 */
package com.tortenor.mobile.overseas.frame.manager

/**
 * /sdk/init失败后的重试：再次请求初始化
 */
class InitFrameSdkRetry(private val gameSdkManager: GameSdkManagerImpl) : () -> Unit {
    override fun invoke() {
        gameSdkManager.initFrameSdk()
    }
}
