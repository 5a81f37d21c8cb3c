/*
 * Credential key names, plus length limits for share titles (30) and content (40).
 */
package com.tortenor.mobile.overseas.share

open class ShareCommonConstant {

    companion object {

        const val APP_ID = "AppId"
        const val APP_KEY = "AppKey"
        const val APP_SECRET = "AppSecret"

        const val TITLE_MAX_LENGTH = 30

        const val CONTENT_MAX_LENGTH = 40


    }

}
