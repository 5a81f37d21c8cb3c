/*
 * Google login request with an id token; reactivate starts as false.
 */
package com.tortenor.mobile.overseas.ui.http.request

class GoogleLoginBean : BaseApiRequestBean() {
    var idToken: String? = null
    var reactivate: Boolean? = false
}
