/*
 * Callback receiving the list index of a tapped verification-channel row.
 */
package com.tortenor.mobile.overseas.ui.adapter

interface VerifyChannelOnItemClickListen {
    fun onItemClick(position:Int)
}
