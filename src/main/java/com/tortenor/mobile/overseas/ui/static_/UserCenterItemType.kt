/*
 * Enum of four item types, each carrying a fixed integer id.
 */
package com.tortenor.mobile.overseas.ui.static_

enum class UserCenterItemType(val id: Int) {
    ACCOUNT_MANAGER(1),
    CUSTOMER_SERVICE(2),
    POLICIES(3),
    DELETE_ACCOUNT(4),
}
