/*
 * Purchase types. The strings inapp and subs match Google Play Billing's product type values.
 */
package com.tortenor.mobile.overseas.ui.static_

enum class PayType(val id: Int, val type: String) {
    INAPP(1, "inapp"),
    SUBS(2, "subs"),
}
