/*
 * Same single authorization-success callback shape as the Facebook and Twitter listeners.
 */
package com.tortenor.mobile.overseas.ui.listener

interface GoogleListener {
    fun authorizationSuccess(authorizationType:Int)
}
