/*
 * Region codes for the SDK, held as lower-case two-letter strings.
 */
package com.tortenor.mobile.overseas.ui.static_

/**
 * SDK 区域
 */
class SdkArea {
    companion object {
        const val EN = "en"
        const val JP = "jp"
    }
}
