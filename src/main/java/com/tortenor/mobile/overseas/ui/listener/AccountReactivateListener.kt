/*
 * Single callback that asks for an account to be reactivated for an authorization type code.
 */
package com.tortenor.mobile.overseas.ui.listener

interface AccountReactivateListener {
    fun reactivate(authorizationType: Int)
}
