/*
 * Adds a Google id token to the fields inherited from AccountCommonBean.
 */
package com.tortenor.mobile.overseas.ui.http.request

class GoogleCommonBean : AccountCommonBean() {
    var idToken: String? = null
}
