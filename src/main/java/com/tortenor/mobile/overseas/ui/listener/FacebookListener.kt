/*
 * Single callback reporting a successful authorization with its Int type code.
 */
package com.tortenor.mobile.overseas.ui.listener

interface FacebookListener {
    fun authorizationSuccess(authorizationType:Int)
}
