/*
 * Sub-channel ids kept as four-digit strings, not ints. QooApp and Huawei each have an English and
 * a Japanese id.
 */
package com.tortenor.mobile.overseas.ui.static_

/**
 * 子渠道号
 */
class SdkSubChannelId {
    companion object {
        const val RUSSIA = "4201" // 俄罗斯
        const val QOO_EN = "4301" // qooApp英文区
        const val QOO_JP = "4302" // qooApp日区
        const val HUAWEI_EN = "4005" // 华为，英文区
        const val HUAWEI_JP = "4006" // 华为，日区
    }
}
