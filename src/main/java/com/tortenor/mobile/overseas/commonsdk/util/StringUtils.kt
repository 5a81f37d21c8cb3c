/*
 * Looks up a string resource by id through the shared context, returning null when there is no
 * context or the lookup throws.
 */
package com.tortenor.mobile.overseas.commonsdk.util

import com.tortenor.mobile.commonbase.utils.ContextUtils

class StringUtils {
    companion object {
        fun getString(code: Int): String? {
            return try {
                ContextUtils.get().context?.getString(code)
            } catch (e: Exception) {
                null
            }
        }
    }
}
