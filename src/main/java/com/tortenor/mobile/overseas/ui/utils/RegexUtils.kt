/*
 * Provides stateless format checks that each compile a regular expression and return whether the
 * whole input matches it, so a partial match never passes. Null or empty input answers false, and
 * assertString, used by the password and number checks, also turns blank input or an invalid
 * pattern into false.
 */
package com.tortenor.mobile.overseas.ui.utils

import android.text.TextUtils
import android.util.Log

import java.util.regex.Pattern

class RegexUtils {
    companion object {
        /**
         * 验证手机号是否合法
         * @param phoneNumber 手机号码字符串
         */
        fun assertPhoneNumber(phoneNumber: String?): Boolean {
            // Null or any length other than 11 fails first; 13812345678 passes, while 12812345678
            // fails since the second digit must be 3 to 9.
            if (phoneNumber == null || phoneNumber.length != 11) {
                return false
            }
            val pattern = Pattern.compile("^1[3456789]\\d{9}$")
            val matcher = pattern.matcher(phoneNumber)
            return matcher.matches()
        }

        /**
         * 验证身份证号码是否合法
         *
         * @param idCardNumber 身份证号码
         */
        fun assertIdCardNumber(idCardNumber: String?): Boolean {
            if (TextUtils.isEmpty(idCardNumber)) {
                Log.d("tortenor", "idCardNumber is null")
                return false
            }
            // Shape only: 15 digits, 18 digits, or 17 digits followed by X or x; no check digit is
            // computed.
            val pattern =
                Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)")
            val matcher = pattern.matcher(idCardNumber)
            return matcher.matches()
        }

        /**
         * 验证中文名称（2-6位中文）是否合法
         *
         * @param realName 名称
         */
        fun assertIdCardName(realName: String?): Boolean {
            if (TextUtils.isEmpty(realName)) {
                return false
            } else {
                val pattern = Pattern.compile("(^[\\u4e00-\\u9fa5]{2,6}$)")
                val matcher = pattern.matcher(realName)
                return matcher.matches()
            }
        }

        /**
         * 验证账户名称（4-15位数字、字母或数字字母组合）是否合法
         *
         * @param accountName 账户名称
         */
        fun assertAccountName(accountName: String?): Boolean {
            if (TextUtils.isEmpty(accountName)) {
                return false
            } else {
                val pattern = Pattern.compile("(^[a-zA-Z0-9]{4,15}$)")
                val matcher = pattern.matcher(accountName)
                return matcher.matches()
            }
        }

        /**
         * 自定义正则表达式来验证字符串是否合法
         *
         * @param string 验证的字符串
         * @param regex  正则表达式
         */
        fun assertString(string: String, regex: String): Boolean {
            try {
                // Blank input fails here, but the match below runs on the untrimmed string, so
                // surrounding spaces still count against the pattern.
                val str = "" == string.trim()
                if (str) {
                    return false
                }
                val pattern = Pattern.compile(regex)
                val matcher = pattern.matcher(string)
                return matcher.matches()
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * 验证密码（8~16位，数字、字母、字符中至少包含两种）是否合法
         *
         * @param password 密码
         */
        fun assertPassword(password: String): Boolean {
            // The lookaheads reject strings made only of digits, only of letters or only of the
            // listed symbols, and the last class allows 8 to 16 characters: abcdefgh fails,
            // abcd1234 passes.
            val regex = "^(?![\\d]+\$)(?![a-zA-Z]+\$)(?![!?\\/:<>()@#\$%^&*,.;+=_-]+\$)[\\da-zA-Z\\/!?:<>()@#\$%^&*,.;+=_-]{8,16}\$"
            return assertString(password, regex)
        }

        /**
         * 验证字符串是否是数字
         */
        fun assertNumber(number: String): Boolean {
            // The pattern alone would accept an empty string, but assertString rejects it first,
            // so 007 passes and -1 fails.
            val regex = "^[0-9]*$"
            return assertString(number, regex)
        }

        /**
         * 验证imagePath
         * imagePath 图片路径，后缀为jpg,gif,bmp,png,jepg,jpeg（不区分大小写）时为true，其他false
         *
         */
        fun assertImage(imagePath: String): Boolean {
            // Matching is case-insensitive, and the extension must end the string and follow at
            // least one character, so a.PNG passes and photo.png.txt fails.
            val pattern = Pattern.compile("(?i).+?\\.(jpg|gif|bmp|png|jepg|JPG|GIF|BMP|PNG|JPEG)")
            val matcher = pattern.matcher(imagePath)
            return matcher.matches()
        }

        /**
         * 验证邮箱
         */
        fun assertEmail(email: String): Boolean {
            val pattern =
                Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*\$")
            val matcher = pattern.matcher(email)
            return matcher.matches()
        }
    }
}
