/*
 * Adds a dataChange notification to UiListener, giving implementers five methods.
 */
package com.tortenor.mobile.overseas.ui.listener

interface UiDataChangeListener :UiListener{
    fun dataChange()
}
