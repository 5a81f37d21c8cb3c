/*
 * One no-argument skip callback, for a password-change success tip.
 */
package com.tortenor.mobile.overseas.ui.listener

interface ChangePwdSuccessTipListener {
    fun skip()
}
