/*
 * Reports a share outcome per SharePlatform; errors also carry a nullable code and message.
 */
package com.tortenor.mobile.overseas.frame.listener

import com.tortenor.mobile.overseas.frame.constStatic.SharePlatform

interface ShareListener {
    fun onComplete(platform: SharePlatform)
    fun onError(platform: SharePlatform, code: Int?, msg: String?)
    fun onCancel(platform: SharePlatform)
}
