/*
 * Each digest byte becomes two hex digits, so every result is 32 characters long. Null text hashes
 * the string "null".
 */
package com.tortenor.mobile.commonbase.utils

import java.security.MessageDigest

/**
 * MD5(十六进制小写)
 */
object MD5Utils {

    fun getMD5(text: CharSequence?): String = getMD5(text.toString().toByteArray(Charsets.UTF_8))

    fun getMD5(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
