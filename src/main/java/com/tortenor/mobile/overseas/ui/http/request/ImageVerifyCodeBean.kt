/*
 * Open request for an image verify code; user id and token default to null.
 */
package com.tortenor.mobile.overseas.ui.http.request

open class ImageVerifyCodeBean(
        var userId: Long?= null,
        var token: String?= null
        ) : BaseApiRequestBean()
