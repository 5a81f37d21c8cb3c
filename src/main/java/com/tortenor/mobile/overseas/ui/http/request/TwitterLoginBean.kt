/*
 * Twitter login request whose sign is an MD5 over its four credential fields. setSign must run
 * after those fields are set, or the hash covers stale or null values.
 */
package com.tortenor.mobile.overseas.ui.http.request

import com.tortenor.mobile.commonbase.utils.MD5Utils

class TwitterLoginBean : BaseApiRequestBean() {
    var reactivate: Boolean? = false
    var authToken: String? = null
    var authTokenSecret: String? = null
    var twUserId: String? = null
    var twUsername: String? = null
    var sign: String? = null
        set
        get
    /**
     * This no-argument function has a different signature from the property's generated setter, so
     * both exist. It concatenates authToken, authTokenSecret, twUserId and twUsername as key=value
     * pairs joined by &, then hashes the result.
     */
    fun setSign() {
        sign = MD5Utils.getMD5(
                "authToken=" + authToken + "&authTokenSecret=" + authTokenSecret +
                        "&twUserId=" + twUserId + "&twUsername=" + twUsername
        )
    }
}
