/*
 * Holds a nullable list of WebPayment entries and a nullable pre-pay URL.
 */
package com.tortenor.mobile.overseas.ui.http.response

import com.tortenor.mobile.overseas.ui.entity.WebPayment

class WebPaymentResp {
    var payments: List<WebPayment>? = null

    var webPrePayUrl: String? = null
}
