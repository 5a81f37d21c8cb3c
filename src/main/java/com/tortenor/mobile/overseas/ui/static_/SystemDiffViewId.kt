/*
 * Two view variants, unbind or delete, each with an integer id and tag.
 */
package com.tortenor.mobile.overseas.ui.static_

enum class SystemDiffViewId(val id: Int, val tag: String) {
    UNBIND(id = 1, tag = "unbind"),
    DELETE(id = 2, tag = "delete"), // 注销账号时使用
}
