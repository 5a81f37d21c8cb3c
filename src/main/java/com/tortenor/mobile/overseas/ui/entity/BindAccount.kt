/*
 * Plain mutable holder whose three fields are nullable and start as null.
 */
package com.tortenor.mobile.overseas.ui.entity

/**
 * 当前用户已绑定的账号，accountType 见 AccountType
 */
class BindAccount {
    var userId: Long? = null
    var accountType: Int? = null
    var account: String? = null
}
