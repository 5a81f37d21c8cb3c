/*
 * Carries a role id and role name with the owning user id, all starting null.
 */
package com.tortenor.mobile.overseas.frame.http.request

/**
 * 角色信息上报 请求参数
 */
class GameRoleRequestBean : ApiRequestBean() {
    var roleId: String? = null
    var roleName: String? = null
    var userId: String? = null
}
