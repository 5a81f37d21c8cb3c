/*
 * Same three fields as LeadCodeSettingBean, each null until the caller sets it.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 引继码二步验证，yinjiCode 为 Base64 编码后的引继码
 */
class LeadCodeVerifyBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var yinjiCode: String? = null
}
