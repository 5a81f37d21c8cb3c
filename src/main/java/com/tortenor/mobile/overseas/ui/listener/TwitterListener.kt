/*
 * Authorization-success callback carrying an Int authorization type, like the Google listener.
 */
package com.tortenor.mobile.overseas.ui.listener

interface TwitterListener {
    fun authorizationSuccess(authorizationType:Int)
}
