/*
 * Contract each crash-reporting backend implements: init with app details, setters for device,
 * user and role IDs, WebView script monitoring, and posting of caught Java exceptions.
 */
package com.tortenor.mobile.crashreport.api

import android.content.Context
import android.webkit.WebView

import com.tortenor.mobile.crashreport.model.CrashReportExt

interface CrashReporter {
    fun init(context: Context, ext: CrashReportExt)
    fun setDeviceId(deviceId: String?)
    fun setUserId(userId: String?)
    fun setRoleId(roleId: String?)
    fun setJavascriptMonitor(webView: WebView, autoInject: Boolean)
    fun postJavaException(errorType: String?, errorMsg: String?, stack: String?)
}
