/*
 * Formats the default error string resource with a message and a code.
 */
package com.tortenor.mobile.commonbase.utils

import com.tortenor.mobile.commonbase.R

class ErrorStringUtils {

    companion object {

        fun getLocalErrorString(errorArray: Array<out Any>): String? {
            // Expects the code at index 0 and the message at index 1; other types or a shorter
            // array throw.
            return formatErrorString(errorArray[0] as Int, errorArray[1] as String)
        }

        fun formatErrorString(code: Int, msg: String): String? {
            return ContextUtils.get()?.context?.resources?.getString(R.string.tortenor_default_error)
                ?.let {
                    String.format(it, msg, code)
                }
        }
    }

}
