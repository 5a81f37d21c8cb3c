/*
 * UI host callbacks: show or cancel the loading dialog, refresh user info, and navigate by
 * FragmentId.
 */
package com.tortenor.mobile.overseas.ui.listener

import com.tortenor.mobile.overseas.ui.static_.FragmentId

interface UiListener {
    fun showLoadDialog()
    fun cancelLoadDialog()
    fun changeUserInfo()
    fun gotoFragment(fragmentId: FragmentId)
}
