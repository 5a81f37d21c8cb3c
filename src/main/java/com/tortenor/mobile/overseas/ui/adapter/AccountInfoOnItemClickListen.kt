/*
 * Single-method callback that receives an integer type for an item click.
 */
package com.tortenor.mobile.overseas.ui.adapter

interface AccountInfoOnItemClickListen {
    fun onItemClick(type:Int)
}
