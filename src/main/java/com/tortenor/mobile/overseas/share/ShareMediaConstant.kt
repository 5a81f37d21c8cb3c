/*
 * String keys naming share media fields, from title and content through image and link fields.
 */
package com.tortenor.mobile.overseas.share

open class ShareMediaConstant {

    companion object {
        const val TITLE = "title"
        const val CONTENT = "content"
        const val IMAGE_URL = "image_url"
        const val IMAGE_PATH = "image_path"
        const val WEB_RUL = "web_url"
        const val TARGET_RUL = "target_url"
    }
}
