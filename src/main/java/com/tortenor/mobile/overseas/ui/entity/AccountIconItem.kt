/*
 * Mutable holder pairing an icon value with an account type code.
 */
package com.tortenor.mobile.overseas.ui.entity

class AccountIconItem {
    var icon: Int? = null
    var accountType: Int? = null
}
