/*
 * Token refresh request pairing a user id with its refresh token.
 */
package com.tortenor.mobile.overseas.ui.http.request

class TokenRefreshBean(
        var userId: Long? = null,
        var refreshToken: String? = null
) : BaseApiRequestBean()
