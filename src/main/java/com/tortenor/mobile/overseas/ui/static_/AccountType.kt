/*
 * Lists the account kinds a user can sign in with. Each kind carries a numeric id, a string
 * resource for its label and a drawable resource for its icon.
 */
package com.tortenor.mobile.overseas.ui.static_

import com.tortenor.mobile.overseas.ui.R

/**
 * The ids skip 2–4 and 6–9, so ordinal and id agree only for the first two entries. For example,
 * APPLE has ordinal 2 but id 5.
 */
enum class AccountType(val id: Int, val platform: Int, val icon: Int) {
    // 未知、游客、苹果、邮箱、Facebook、Twitter、Google、设备码号
    UNKNOWN(0, R.string.overseas_guest, R.drawable.overseas_icon_guest),
    /**
     * UNKNOWN and VISITOR share the guest label and icon, so the two show identically and only id
     * tells them apart.
     */
    VISITOR(1, R.string.overseas_guest, R.drawable.overseas_icon_guest),
    APPLE(5, R.string.overseas_apple, R.drawable.overseas_icon_apple),
    EMAIL(10, R.string.overseas_email, R.drawable.overseas_icon_email),
    FACEBOOK(11, R.string.overseas_facebook, R.drawable.overseas_icon_fb),
    TWITTER(12, R.string.overseas_twitter, R.drawable.overseas_icon_twitter),
    GOOGLE(13, R.string.overseas_google, R.drawable.overseas_icon_google),
    LEAD_CODE(14, R.string.overseas_leadcode, R.drawable.overseas_icon_leadcode),
}
