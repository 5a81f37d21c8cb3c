/*
 * Callbacks for an account bind/unbind dialog: two unbind confirmation steps keyed by an Int
 * account code, then bind or unbind success.
 */
package com.tortenor.mobile.overseas.ui.listener

import com.tortenor.mobile.overseas.ui.http.response.UnbindUserInfo
import com.tortenor.mobile.overseas.ui.http.response.UserInfo

/**
 * unBindSuccess may receive a null UnbindUserInfo, so implementations must handle it.
 */
interface AccountOperateDialogListener {
    /**
     * 二次确认
     * @param account
     */
    fun unBindConfirm(account:Int)

    /**
     * 最终确认
     * @param account
     */
    fun unBindLastConfirm(account:Int)

    /**
     * 绑定成功
     * @param userInfo
     */
    fun bindSuccess(userInfo: UserInfo)


    /**
     * 解绑成功
     */
    fun unBindSuccess(oldAccount: Int, userInfo: UnbindUserInfo?)
}
