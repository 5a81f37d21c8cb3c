/*
 * Reports crashes and errors through Sentry on Android. init sets up Sentry with a DSN looked up
 * through ManifestUtils, then tags every event with version, channel and emulator data from ext. A
 * before-send callback attaches recent logcat output to crashed events and drops DEBUG-level
 * events. The setters write device, user and role into Sentry's scope. postJavaException turns an
 * error-type string into one of the nested exception classes and captures it, but only after
 * configureOptions has set isInit; both it and the callback read logcat through getLogcat.
 */
package com.tortenor.mobile.crashreport.utils

import android.content.Context
import android.webkit.WebView
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.crashreport.api.CrashReporter
import com.tortenor.mobile.crashreport.model.CrashReportExt
import io.sentry.Attachment
import io.sentry.Hint
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.User
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sentinel 工具
 */
object Sentinel : CrashReporter {
    /**
     * Becomes true only inside configureOptions, when the options callback runs. Until then
     * postJavaException returns without reporting.
     */
    private var isInit = false
    /**
     * Key passed to ManifestUtils.getString to look up the DSN.
     */
    private const val SENTRY_DSN = "SENTRY_DSN"
    const val SENTRY_ENABLE = "SENTRY_ENABLE"

    /**
     * Exceptions are printed and swallowed. If SentryAndroid.init throws, initSentryUserData is
     * skipped, so the tags are never set.
     */
    override fun init(context: Context, ext: CrashReportExt) {
        try {
            SentryAndroid.init(context) {
                configureOptions(context, it)
            }
            initSentryUserData(ext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configureOptions(context: Context, options: SentryAndroidOptions) {
        options.dsn = ManifestUtils.getString(context, SENTRY_DSN)
        // Returning null from this callback discards the event. DEBUG-level events are therefore
        // never sent, and all other events pass through.
        options.setBeforeSend { event, hint ->
            if (event.isCrashed) {
                // A crashed event gets logcat as a thread-dump attachment on the hint. With no
                // hint, the text is stored as a "logcat" extra on the event instead.
                if (hint != null) {
                    hint.addAttachment(
                        Attachment.fromThreadDump(
                            getLogcat().toByteArray()
                        )
                    )
                } else {
                    event.setExtra("logcat", getLogcat())
                }
            }

            if (event.level === SentryLevel.DEBUG) null else event
        }
        options.isAnrEnabled = true
        // The main thread must be blocked for 5000 ms before an ANR is reported.
        options.anrTimeoutIntervalMillis = 5000
        options.isEnableAutoSessionTracking = true
        options.isReportHistoricalAnrs = true
        // 设置环境为debug （SDK调试） & production （发行）
        options.environment = if (TortenorLogger.isDebugLog()){"debug"}else{"production"}
        isInit = true
    }

    /**
     * 初始化用户数据（版本号、渠道ID、子渠道ID、是否模拟器）
     */
    private fun initSentryUserData(ext: CrashReportExt) {
        try {
            // Sentry tags take strings, so the numeric version and the boolean flag are converted
            // with toString.
            Sentry.setTag("versionCode",ext.appVersion.toString())
            Sentry.setTag("channelId",ext.channelId)
            Sentry.setTag("subChannelId",ext.subChannelId)
            Sentry.setTag("isEmulator",ext.isEmulator.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setDeviceId(deviceId: String?) {
        try {
            // A null deviceId is stored as an empty-string tag rather than removing the tag.
            Sentry.setTag("deviceId",deviceId?:"")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setUserId(userId: String?) {
        try {
            // Each call replaces the whole scope user with one that carries only an id.
            val user = User()
            user.id = userId
            Sentry.setUser(user)
        } catch (e: Exception) {
            e.printStackTrace()
            e.message
            e.stackTraceToString()
        }
    }

    override fun setRoleId(roleId: String?) {
        try {
            Sentry.setTag("roleId",roleId?:"")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * No-op; this reporter does not monitor WebView JavaScript.
     */
    override fun setJavascriptMonitor(webView: WebView, autoInject: Boolean) {
        // 不做处理
    }

    override fun postJavaException(errorType: String?, errorMsg: String?, stack: String?) {
        // java层错误日志上传
        if (!isInit) { return }

        // 参数说明：
        // errorType: 错误类型，决定上报的异常类型
        // errorMsg: 带具体参数信息的非堆栈态error信息。
        // stack: 错误原因以及错误堆栈，作为异常的cause。

        val ex = Throwable(stack)
        val msg :String = errorMsg ?: ""
        // A null or unknown errorType falls through to SdkOtherError.
        val exception = when (errorType){
            "SdkError_Init"     ->   SdkInitError(msg,ex)
            "SdkError_Account"  ->   SdkAccountError(msg,ex)
            "SdkError_Pay"      ->   SdkPayError(msg,ex)
            "SdkError_Ui"       ->   SdkUIError(msg,ex)
            "SdkError_Other"    ->   SdkOtherError(msg,ex)
            "SdkError_Http"     ->   SdkHttpError(msg,ex)
            else                ->   SdkOtherError(msg,ex)
        }
        // 网络请求错误直接上传，其余错误附上logcat后异步上传
        if(errorType=="SdkError_Http"){
            // HTTP errors are captured at once, on the caller's thread, without logcat.
            Sentry.captureException(exception)
        }else{
            // 附上logcat错误日志，并异步发送捕获错误
            GlobalScope.launch(Dispatchers.Main) {
                val hint = Hint()
                withContext(Dispatchers.IO) {
                    hint.addAttachment(Attachment.fromThreadDump(getLogcat().toByteArray()))
                }
                Sentry.captureException(exception, hint)
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun getLogcat(bufferSize: Int = 20 * 1024, tag: String? = null): String {
        val pb = if (tag == null) {
            // Runs "logcat -d", which dumps the existing log and exits. When a tag is given, "-s"
            // limits output to that tag.
            ProcessBuilder("logcat", "-d", "-v", "threadtime")
        } else {
            ProcessBuilder("logcat", "-d", "-v", "threadtime", "-s", tag)
        }

        // Merges stderr into stdout, so logcat's error output ends up in the returned text.
        pb.redirectErrorStream(true)
        val sb = StringBuilder()
        var process: Process? = null

        // Each stream is closed in its own try, so a failure on one still lets the rest close and
        // the process be destroyed.
        fun closeProcess() {
            process?.let {
                try {
                    it.outputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    it.inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    it.errorStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    it.destroy()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        return try {
            process = pb.start()
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            while (true) {
                val line = reader.readLine() ?: break
                sb.append(line).append('\n')
                // 只保留最后 bufferSize 个字符
                if (bufferSize > 0 && sb.length > bufferSize) {
                    sb.delete(0, sb.length - bufferSize)
                }
            }
            sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure, returns whatever was read so far plus an error marker line.
            sb.append("[error:$e]").append('\n').toString()
        } finally {
            // Runs after the return value has already been built.
            closeProcess()
        }
    }

    // Sentry个性化错误类型定义
     class SdkHttpError(msg: String,cause: Throwable): Exception(msg,cause)
     /**
      * Each class only passes msg and cause to Exception. The class name tells reports apart by
      * errorType.
      */
     class SdkInitError(msg: String,cause: Throwable): Exception(msg,cause)
     class SdkAccountError(msg: String,cause: Throwable): Exception(msg,cause)
     class SdkPayError(msg: String,cause: Throwable): Exception(msg,cause)
     class SdkUIError(msg: String,cause: Throwable): Exception(msg,cause)
     class SdkOtherError(msg: String,cause: Throwable): Exception(msg,cause)
}
