/*
 * Fans every call out to a list of CrashReporter backends held in one process-wide object. init
 * stores the list and initializes each backend with the same context and CrashReportExt, and the
 * setters and post methods then forward to each stored backend in list order. The post methods
 * differ only in the fixed error-type string they pass, one of the SDKERROR_ constants, so callers
 * choose a method by error area instead of passing a type.
 */
package com.tortenor.mobile.crashreport.manager

import android.content.Context
import android.webkit.WebView

import com.tortenor.mobile.crashreport.api.CrashReporter
import com.tortenor.mobile.crashreport.model.CrashReportExt

/**
 * 上报管理类
 */
object CrashReportManager {
    /** sdk 网络请求异常 */
    const val SDKERROR_HTTP = "SdkError_Http"
    /** 登录 */
    const val SDKERROR_ACCOUNT = "SdkError_Account"
    /** 充值 */
    const val SDKERROR_PAY = "SdkError_Pay"
    /** 初始化 */
    const val SDKERROR_INIT = "SdkError_Init"
    /** ui */
    const val SDKERROR_UI = "SdkError_Ui"
    /** 其他 */
    const val SDKERROR_OTHER = "SdkError_Other"

    /**
     * Starts empty, so any forwarding call made before init reaches no backend and does nothing.
     */
    private var crashReporters = listOf<CrashReporter>()

    /**
     * 初始化
     * @param ext 渠道信息
     */
    fun init(context: Context, ext: CrashReportExt, crashReporters: List<CrashReporter>) {
        // Replaces rather than appends: calling init again drops the earlier backends and
        // initializes only the new list.
        this.crashReporters = crashReporters
        crashReporters.forEach {
            it.init(context, ext)
        }
    }

    /**
     * Identifiers are forwarded as given, including null, and each backend decides how to store
     * them.
     */
    fun setDeviceId(deviceId: String?) {
        crashReporters.forEach {
            it.setDeviceId(deviceId)
        }
    }

    fun setUserId(userId: String?) {
        crashReporters.forEach {
            it.setUserId(userId)
        }
    }

    fun setRoleId(roleId: String?) {
        crashReporters.forEach {
            it.setRoleId(roleId)
        }
    }

    fun setJavascriptMonitor(webView: WebView, autoInject: Boolean) {
        crashReporters.forEach {
            it.setJavascriptMonitor(webView, autoInject)
        }
    }

    /**
     * 上报Http请求异常
     * @param errorMsg 异常信息
     * @param stack   堆栈
     */
    fun postHttpJavaException(errorMsg: String?, stack: String?) {
        // For example, postHttpJavaException("timeout", trace) becomes
        // postJavaException("SdkError_Http", "timeout", trace) on each backend, with a null
        // message or stack passed through unchanged.
        crashReporters.forEach {
            it.postJavaException(SDKERROR_HTTP, errorMsg, stack)
        }
    }

    /**
     * 上报登录异常
     * @param errorMsg 异常信息
     * @param stack   堆栈
     */
    fun postAccountJavaException(errorMsg: String?, stack: String?) {
        crashReporters.forEach {
            it.postJavaException(SDKERROR_ACCOUNT, errorMsg, stack)
        }
    }

    /**
     * 上报充值异常
     * @param errorMsg 异常信息
     * @param stack   堆栈
     */
    fun postPayJavaException(errorMsg: String?, stack: String?) {
        crashReporters.forEach {
            it.postJavaException(SDKERROR_PAY, errorMsg, stack)
        }
    }

    /**
     * 上报SDK初始化异常
     * @param errorMsg 异常信息
     * @param stack   堆栈
     */
    fun postSdkInitJavaException(errorMsg: String?, stack: String?) {
        crashReporters.forEach {
            it.postJavaException(SDKERROR_INIT, errorMsg, stack)
        }
    }

    /**
     * 上报SDKUI界面异常
     * @param errorMsg 异常信息
     * @param stack   堆栈
     */
    fun postSdkUIJavaException(errorMsg: String?, stack: String?) {
        crashReporters.forEach {
            it.postJavaException(SDKERROR_UI, errorMsg, stack)
        }
    }

    /**
     * 上报其他异常
     *
     * @param errorMsg [String] 异常信息
     * @param stack    [String] 堆栈
     */
    fun postOtherJavaException(errorMsg: String?, stack: String?) {
        crashReporters.forEach {
            it.postJavaException(SDKERROR_OTHER, errorMsg, stack)
        }
    }
}
