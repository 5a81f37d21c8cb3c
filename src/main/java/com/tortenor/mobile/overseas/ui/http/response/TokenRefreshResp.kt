/*
 * Carries a nullable token and an expiresIn count, extending BaseApiRequestBean.
 */
package com.tortenor.mobile.overseas.ui.http.response

import com.tortenor.mobile.overseas.ui.http.request.BaseApiRequestBean

class TokenRefreshResp(
    var token: String? = null,
    var expiresIn: Long = 0L
) : BaseApiRequestBean()
