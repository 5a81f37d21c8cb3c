/*
 * Pairs region channel names with the string identifiers held in id.
 */
package com.tortenor.mobile.overseas.commonsdk.setting

enum class ChannelId(val id: String) {
    EN("200"),
    JP("300"),
    GT("201"),
    KOREA("202");
}
