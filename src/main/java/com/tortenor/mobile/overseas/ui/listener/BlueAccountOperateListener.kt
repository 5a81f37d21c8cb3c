/*
 * Two no-argument callbacks, for changing the password and for unbinding.
 */
package com.tortenor.mobile.overseas.ui.listener

interface BlueAccountOperateListener {
    fun changePwd()
    fun unBind()
}
