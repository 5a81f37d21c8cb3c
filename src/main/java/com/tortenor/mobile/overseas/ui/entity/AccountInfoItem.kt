/*
 * Holds an icon, platform name and bind flag defaulting to false.
 */
package com.tortenor.mobile.overseas.ui.entity

class AccountInfoItem {
    var icon: Int? = null
    var platform: String? = null
    var isBind: Boolean? = false
}
