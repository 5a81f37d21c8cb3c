/*
 * Holds the request code for the agreement screen and two intent extra key names passed back in
 * its result.
 */
package com.tortenor.mobile.overseas.ui.static_

class ActivityResultParam {
    companion object {
        const val CODE_AGREEMENT = 1000
        const val EXTRA_IS_AGREE_PROTOCL = "is_agree_protocl"
        const val EXTRA_OPEN_ACCOUNT_MANAGER = "open_account_manager"
    }
}
