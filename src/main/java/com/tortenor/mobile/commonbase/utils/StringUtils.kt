/*
 * True for null and for the empty string, but not for blank text.
 */
package com.tortenor.mobile.commonbase.utils

/**
 * 字符串判空
 */
object StringUtils {

    @JvmStatic
    fun isEmptyOrNull(text: String?): Boolean = text.isNullOrEmpty()
}
