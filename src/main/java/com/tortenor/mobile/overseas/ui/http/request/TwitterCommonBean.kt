/*
 * Adds Twitter credentials to AccountCommonBean. The sign field stays null until setSign is
 * called, after the four credential fields are filled in.
 */
package com.tortenor.mobile.overseas.ui.http.request

import com.tortenor.mobile.commonbase.utils.MD5Utils

class TwitterCommonBean : AccountCommonBean() {
    var authToken: String? = null
    var authTokenSecret: String? = null
    var twUserId: String? = null
    var twUsername: String? = null
    var sign: String? = null
        set
        get

    /**
     * Takes the MD5 of the four fields as key=value pairs in a fixed order, joined by &. A null
     * field is written as the text null.
     */
    fun setSign() {
        sign = MD5Utils.getMD5(
                "authToken=" + authToken + "&authTokenSecret=" + authTokenSecret
                        + "&twUserId=" + twUserId + "&twUsername=" + twUsername
        )
    }
}
