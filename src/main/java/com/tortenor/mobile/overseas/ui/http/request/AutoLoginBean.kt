/*
 * Auto-login request carrying user id, token and account type.
 */
package com.tortenor.mobile.overseas.ui.http.request

class AutoLoginBean(
        val userId: Long? = null,
        val token: String? = null,
        val accountType: Int?
) : BaseApiRequestBean()
