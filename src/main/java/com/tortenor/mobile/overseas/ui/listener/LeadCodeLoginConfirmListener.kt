/*
 * Confirm and cancel callbacks for a lead-code login confirmation prompt.
 */
package com.tortenor.mobile.overseas.ui.listener

interface LeadCodeLoginConfirmListener {
    fun confirm()
    fun cancel()
}
