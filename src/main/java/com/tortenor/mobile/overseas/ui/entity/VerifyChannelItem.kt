/*
 * Holds a channel name, icon value and type code as mutable constructor properties.
 */
package com.tortenor.mobile.overseas.ui.entity

class VerifyChannelItem(var channel: String, var icon: Int, var type: Int)
