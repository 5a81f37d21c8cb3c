/*
 * Plain holder of a user id, account string and account type.
 */
package com.tortenor.mobile.overseas.ui.http.response

class UnbindUserInfo {
    var userId: Long = 0L

    var account: String = ""

    var accountType: Int = 0
}
