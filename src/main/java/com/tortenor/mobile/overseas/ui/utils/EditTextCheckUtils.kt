/*
 * Validates form input and returns an ApiResult with one of three outcomes: TEXT_EMPTY_ERROR for
 * null or empty text, TEXT_RULE_ERROR when a RegexUtils rule rejects the text, or a success result
 * from initSuccessResult. Each error carries a localized message read from string resources
 * through ContextUtils. Because of the safe calls, that message is null when ContextUtils has no
 * context.
 */
package com.tortenor.mobile.overseas.ui.utils

import android.text.TextUtils
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import com.tortenor.mobile.overseas.ui.R

class EditTextCheckUtils {
    companion object {
        /**
         * These codes are set only on failed results and tell an empty field apart from one that
         * broke a format rule.
         */
        const val TEXT_EMPTY_ERROR = 10001
        const val TEXT_RULE_ERROR = 10002
        /**
         * The email is only checked for emptiness, and no format rule is applied.
         */
        fun checkEmail(email: String?): ApiResult<Void> {
            return if (TextUtils.isEmpty(email)) {
                ApiResult(
                    TEXT_EMPTY_ERROR,
                    ContextUtils.get().context?.resources?.getString(R.string.overseas_please_enter_email_address)
                )
            } else ApiResult<Void>().initSuccessResult()
        }

        /**
         * As with checkEmail, only emptiness is checked.
         */
        fun checkCaptcha(captcha: String?): ApiResult<Void> {
            return if (TextUtils.isEmpty(captcha)) {
                ApiResult(
                    TEXT_EMPTY_ERROR,
                    ContextUtils.get().context?.resources?.getString(R.string.overseas_please_enter_verification_code)
                )
            } else ApiResult<Void>().initSuccessResult()
        }

        fun checkPassword(password: String?): ApiResult<Void> {
            if (TextUtils.isEmpty(password)) {
                return ApiResult(
                    TEXT_EMPTY_ERROR,
                    ContextUtils.get().context?.resources?.getString(R.string.overseas_please_enter_password)
                )
            }
            // The !! cannot throw here, because isEmpty returned false and that excludes null.
            if (!RegexUtils.assertPassword(password!!)) {
                return ApiResult(
                    TEXT_RULE_ERROR,
                    ContextUtils.get().context?.resources?.getString(R.string.overseas_password_format_incorrect)
                )
            }
            return ApiResult<Void>().initSuccessResult()
        }

        fun checkLeadCodeId(leadCodeId: String?): ApiResult<Void> {
            if (TextUtils.isEmpty(leadCodeId)) {
                return ApiResult(
                    TEXT_EMPTY_ERROR,
                    ContextUtils.get().context?.resources?.getString(R.string.overseas_please_enter_leadcodeuid)
                )
            }
            // A non-empty ID that assertNumber rejects gives TEXT_RULE_ERROR. Whitespace-only text
            // is not empty, so it also reaches this check.
            if (!RegexUtils.assertNumber(leadCodeId!!)) {
                return ApiResult(
                    TEXT_RULE_ERROR,
                    ContextUtils.get().context?.resources?.getString(R.string.overseas_leadcodeuid_format_incorrect)
                )
            }
            return ApiResult<Void>().initSuccessResult()
        }

        fun checkLeadCodePwd(leadCodePwd: String?): ApiResult<Void> {
            if (TextUtils.isEmpty(leadCodePwd)) {
                return ApiResult(
                    TEXT_EMPTY_ERROR,
                    ContextUtils.get().context?.resources?.getString(R.string.overseas_please_enter_leadcode)
                )
            }
            // The lead code password uses the same assertPassword rule as checkPassword but
            // returns its own messages.
            if (!RegexUtils.assertPassword(leadCodePwd!!)) {
                return ApiResult(
                    TEXT_RULE_ERROR,
                    ContextUtils.get().context?.resources?.getString(R.string.overseas_leadcode_format_incorrect)
                )
            }
            return ApiResult<Void>().initSuccessResult()
        }
    }
}
