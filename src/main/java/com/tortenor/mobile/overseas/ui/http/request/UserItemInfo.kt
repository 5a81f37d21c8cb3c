package com.tortenor.mobile.overseas.ui.http.request

/**
 * 用户中心条目，type 见 UserCenterItemType
 */
class UserItemInfo {
    var type: Int? = null
}
