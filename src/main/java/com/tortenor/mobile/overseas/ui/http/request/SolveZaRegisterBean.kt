/*
 * Registration request with an account and password, both null by default.
 */
package com.tortenor.mobile.overseas.ui.http.request

class SolveZaRegisterBean(
        val account: String? = null,
        val pwd: String? = null
) : BaseApiRequestBean()
