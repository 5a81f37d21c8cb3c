/*
 * Request for the bound-account list, identified by user id and token.
 */
package com.tortenor.mobile.overseas.ui.http.request

class BindAccountListBean(
        val userId: Long? = null,
        val token: String? = null
) : BaseApiRequestBean()
