package com.tortenor.mobile.overseas.ui.static_

class ResourceName {
    companion object {
        /**
         * Each value is a resource name, so it has to match the name declared in the resource
         * files.
         */
        const val ARRAYSTRING_SL_ACCOUNT_URL = "sl_account_url" // SL 账号 URL
        const val ARRAYSTRING_XF_ACCOUNT_URL = "xf_account_url" // XF 账号 URL

        const val STRING_URL_FORMAT = "url_format" // URL 格式

        const val ARRAYSTRING_WEB_URL = "star_account_web" // web URL
        const val ARRAYSTRING_PAY_URL = "account_pay_url" // 支付 url
    }
}
