/*
 * Open login request by yinjiCode and user id; reactivate defaults to false.
 */
package com.tortenor.mobile.overseas.ui.http.request

open class LeadCodeLoginBean : BaseApiRequestBean() {
    var userId: Long? = null
    var yinjiCode: String? = null
    var reactivate: Boolean? = false
}
