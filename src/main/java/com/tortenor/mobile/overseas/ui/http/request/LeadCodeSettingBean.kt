/*
 * Request payload with user id, token and the encoded code, all starting null.
 */
package com.tortenor.mobile.overseas.ui.http.request

/**
 * 引继码设置，yinjiCode 为 Base64 编码后的引继码
 */
class LeadCodeSettingBean : BaseApiRequestBean() {
    var userId: Long? = null
    var token: String? = null
    var yinjiCode: String? = null
}
