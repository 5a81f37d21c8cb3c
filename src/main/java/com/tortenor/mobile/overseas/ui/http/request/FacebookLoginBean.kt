/*
 * Facebook login request; reactivate starts as false unless it is set.
 */
package com.tortenor.mobile.overseas.ui.http.request

class FacebookLoginBean : BaseApiRequestBean() {
    var fbUserId: String? = null
    var accessToken: String? = null
    var reactivate: Boolean? = false
}
