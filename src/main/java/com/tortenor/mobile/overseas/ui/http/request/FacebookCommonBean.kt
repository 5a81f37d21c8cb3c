/*
 * Adds a Facebook user id and access token to the fields of AccountCommonBean.
 */
package com.tortenor.mobile.overseas.ui.http.request

class FacebookCommonBean : AccountCommonBean() {
    var fbUserId: String? = null
    var accessToken: String? = null
}
