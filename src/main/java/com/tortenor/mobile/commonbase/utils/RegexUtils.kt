/*
 * Validates user-entered strings against fixed regular expressions for phone, identity card, real
 * name, account, password and file extensions. Each check uses matches(), so the whole string must
 * fit the pattern. Null or empty input gives false wherever the parameter is nullable.
 */
package com.tortenor.mobile.commonbase.utils

import android.util.Log
import java.util.regex.Pattern

class RegexUtils {
    companion object {
        //验证手机号是否正确
        fun assertPhoneNumber(phoneNumber: String?): Boolean {
            // The length and the pattern both demand 11 characters: a 1, a digit from 3 to 9, then
            // nine more digits. So 13812345678 passes and 12812345678 fails.
            if (phoneNumber != null && phoneNumber.length == 11) {
                val pattern = Pattern.compile("^1[3456789]\\d{9}$")
                val matcher = pattern.matcher(phoneNumber)
                return matcher.matches()
            }
            return false
        }

        // 验证身份证是否正确
        fun assertIdCardNumber(idCardNumber: String?): Boolean {
            if (idCardNumber.isNullOrEmpty()) {
                Log.d("tortenor", "idCardNumber is null")
                return false
            }
            // Accepts 15 digits, 18 digits, or 17 digits ending in X or x; no checksum is
            // verified.
            val pattern = Pattern.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)")
            val matcher = pattern.matcher(idCardNumber)
            return matcher.matches()
        }

        //验证身份证姓名是否正确
        fun assertIdCardName(realName: String?): Boolean {
            if (realName.isNullOrEmpty()) return false
            // Accepts two to six characters, all from U+4E00 to U+9FA5.
            val pattern = Pattern.compile("(^[\\u4e00-\\u9fa5]{2,6}$)")
            val matcher = pattern.matcher(realName)
            return matcher.matches()
        }

        fun assertAccountName(accountName: String?): Boolean {
            // 4~15位字母数字
            if (accountName.isNullOrEmpty()) return false
            val pattern = Pattern.compile("(^[a-zA-Z0-9]{4,15}$)")
            val matcher = pattern.matcher(accountName)
            return matcher.matches()
        }

        private fun assertString(string: String, regex: String): Boolean {
            if ("" == string.trim()) {
                return false
            }
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(string)
            return matcher.matches()
        }

        /**
         * 8~16位字母、数字、常用符号
         * 注意：密码不能只由数字、只由字母或只由符号组成
         */
        fun assertPassword(password: String): Boolean {
            // The lookaheads reject passwords made only of digits, only of letters or only of the
            // listed symbols. Length must be 8 to 16, so abcd1234 passes but 12345678 fails.
            val regex = "^(?![\\d]+\$)(?![a-zA-Z]+\$)(?![!?:<>()@#\$%^&*,.;+=_-]+\$)[\\da-zA-Z!?:<>()@#\$%^&*,.;+=_-]{8,16}\$"
            return assertString(password, regex)
        }

        fun assertImage(imagePath: String): Boolean{
            // Because of (?i), photo.PNG matches, but a.jpg.txt does not.
            return Pattern.compile("(?i).+?\\.(jpg|gif|bmp|png|jepg|JPG|GIF|BMP|PNG|JPEG)").matcher(imagePath).matches()
        }

        fun assertVideo(videoPath: String): Boolean{
            return Pattern.compile("(?i).+?\\.(mp4|MP4)").matcher(videoPath).matches()
        }

    }
}
