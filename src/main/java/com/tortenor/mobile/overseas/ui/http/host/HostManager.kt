/*
 * Resolves the account and pay base hosts and builds request URLs from a resource template.
 * initUrls must run first. It reads the app version and the template, picks the runtime
 * environment, fills both host maps from paired string arrays and registers primary and standby
 * hosts with SwitchHostUtils. When that listener fires, changeRuntimeEnv flips to the standby
 * environment, updates both hosts and saves the choice, so the next initUrls starts from it.
 * getAccountUrl and getPayUrl reload a host that is still empty.
 */
package com.tortenor.mobile.overseas.ui.http.host

import android.content.Context

import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.ResourceUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.http.SwitchHostListener
import com.tortenor.mobile.http.SwitchHostUtils
import com.tortenor.mobile.overseas.commonsdk.enum_.RuntimeEnv
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils

import java.util.LinkedHashMap

/**
 * The constructor is private, so every caller shares one instance and these host fields through
 * get().
 */
class HostManager private constructor() {

    private var context: Context? = null

    /**
     * Holds the type used for host lookups. initUrls sets it from config, initBaseAccountHost may
     * replace it with the saved type, and changeRuntimeEnv flips it.
     */
    private var runtimeEnvType: Int = 0

    // 用户账号服务的基础sdk域名
    private var baseAccountHost: String? = null

    // 用户账号服务所有的sdk域名
    private val accountAllHosts: MutableMap<String, String> = LinkedHashMap()

    // 支付服务的基础sdk域名
    private var payHost: String? = null

    // 支付服务所有的sdk域名
    private val payAllHosts: MutableMap<String, String> = LinkedHashMap()

    private var appVersion: String = ""

    // url 格式模板（来自资源 url_format）
    private var urlFormat: String = ""

    fun initUrls(context: Context) {
        this.context = context

        try {
            // If this throws, appVersion keeps its old value (initially empty), the error is
            // reported and initialisation goes on.
            appVersion = context.packageManager?.getPackageInfo(
                this.context?.packageName!!,
                0
            )?.versionName.toString()
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkInitJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
        urlFormat = ResourceUtils.getString(context, "url_format")

        val runtimeEnv =  BaseSdkLocalConfig.get().runtimeEnv
        // With no configured env the type is 0, the same value that means nothing has been saved
        // for tortenor_runtime_env_now.
        runtimeEnvType = runtimeEnv?.type ?: 0

        // The order matters: this call may overwrite runtimeEnvType with the saved environment,
        // and initPayHost and switchHostUrl then read it.
        baseAccountHost = initBaseAccountHost(context)

        payHost = initPayHost(context)

        switchHostUrl()
    }

    private fun initBaseAccountHost(context: Context): String? {
        val accountHosts: Array<String>? = ResourceUtils.getArrayString(context, "sl_account_url")
        if (!accountHosts.isNullOrEmpty()) {
            // 偶数 -> key；奇数 -> value
            for (i in accountHosts.indices step 2) {
                // For example, ["k1","h1","k2","h2"] gives k1→h1 and k2→h2. Repeated calls
                // overwrite the same keys instead of adding entries.
                accountAllHosts[accountHosts[i]] = accountHosts[i + 1]
            }
        }
        val runtimeEnvNow = SharedPreferencesUtils.getInt(context, "BaseSdkLocalConfig", "tortenor_runtime_env_now")
        // A saved 0 means no switch was ever stored, so the configured type is used. For example,
        // configured Prod with saved ProdBak resolves the ProdBak host and leaves runtimeEnvType
        // as ProdBak.
        return if (runtimeEnvNow == 0) {
            accountAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        } else {
            runtimeEnvType = runtimeEnvNow
            accountAllHosts[RuntimeEnv.getValue(runtimeEnvNow)]
        }
    }

    private fun initPayHost(context: Context): String? {
        val payHosts: Array<String>? = ResourceUtils.getArrayString(context, "account_pay_url")
        if (!payHosts.isNullOrEmpty()) {
            // 偶数 -> key；奇数 -> value
            for (i in payHosts.indices step 2) {
                payAllHosts[payHosts[i]] = payHosts[i + 1]
            }
        }
        // The saved switched env is not read here: runtimeEnvType decides the pay host, and
        // initBaseAccountHost, which runs first, has already set it to the saved env.
        return payAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
    }

    fun getAccountUrl(apiPath: String): String? {
        // 该处是防止相关资源还没加载就要获取url
        if (baseAccountHost.isNullOrEmpty()) {
            // With no context, or no entry for the current type, the host stays null or empty.
            // This method then returns null.
            ContextUtils.get().context?.let {
                this.baseAccountHost = initBaseAccountHost(it)
                if (urlFormat.isEmpty()) urlFormat = ResourceUtils.getString(it, "url_format")
            }
        }
        return baseAccountHost?.let { urlFormat(it, apiPath) }
    }
    fun getPayUrl(apiPath: String): String? {
        // 该处是防止相关资源还没加载就要获取url
        if (payHost.isNullOrEmpty()) {
            ContextUtils.get().context?.let {
                this.payHost = initPayHost(it)
                if (urlFormat.isEmpty()) urlFormat = ResourceUtils.getString(it, "url_format")
            }
        }
        return payHost?.let { urlFormat(it, apiPath) }
    }

    private fun urlFormat(baseUrl: String, apiPath: String): String {
        // The arguments are passed in this order: host, path, game id, app version and a fixed
        // string. Which of them show up depends on url_format.
        return String.format(
            urlFormat,
            baseUrl,
            apiPath,
            BaseSdkLocalConfig.get().gameId,
            appVersion,
            "1.7.8"
        )
    }

    private fun switchHostUrl() {
        val switchHostListener = object : SwitchHostListener{
            // hostKey is ignored; any switch moves the account and pay hosts together.
            override fun switchHost(hostKey: String) {
                changeRuntimeEnv()
            }
        }
        // For example, TiYan pairs with TiYanBak. The string joins primary account, standby
        // account, primary pay and standby pay with "&&". A missing key appears as the text null.
        val runtimeEnvTypeBak: Int = getStandbyRuntimeEnvType(runtimeEnvType)
        val tiYan = accountAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        val tiYanBak = accountAllHosts[RuntimeEnv.getValue(runtimeEnvTypeBak)]
        val tiYanPay = payAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        val tiYanBakPay = payAllHosts[RuntimeEnv.getValue(runtimeEnvTypeBak)]
        SwitchHostUtils.get().updateHostMap("solveZaSdkHost", "$tiYan&&$tiYanBak&&$tiYanPay&&$tiYanBakPay", switchHostListener)
    }

    fun changeRuntimeEnv() {
        // Without a context, nothing changes and nothing is saved.
        val context = ContextUtils.get().context ?: return
        // Nothing switches unless the manifest flag tortenor_standby_host is true.
        if (!ManifestUtils.getBoolean(context, "tortenor_standby_host")) {
            return
        }
        // The pairs map both ways, so a second switch returns to the primary environment.
        runtimeEnvType = getStandbyRuntimeEnvType(runtimeEnvType)
        baseAccountHost = accountAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        payHost = payAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        // Saving this lets initBaseAccountHost restore the standby environment on the next start.
        SharedPreferencesUtils.setInt(context, "BaseSdkLocalConfig", "tortenor_runtime_env_now", runtimeEnvType)
        TortenorLogger.d("失败次数到三次，切换域名为：$baseAccountHost")
        TortenorLogger.d("失败次数到三次，切换域名为：$payHost")
    }

    private fun getStandbyRuntimeEnvType(runtimeEnvType: Int): Int {
        // Each environment maps to its backup and back again. Dev maps to itself, so switching
        // leaves Dev hosts in place. Any type not listed, such as the unset 0, becomes ProdBak.
        return when (runtimeEnvType) {
            RuntimeEnv.TiYan.type -> {
                RuntimeEnv.TiYanBak.type
            }
            RuntimeEnv.TiYanBak.type -> {
                RuntimeEnv.TiYan.type
            }
            RuntimeEnv.Prod.type -> {
                RuntimeEnv.ProdBak.type
            }
            RuntimeEnv.ProdBak.type -> {
                RuntimeEnv.Prod.type
            }
            RuntimeEnv.Test.type -> {
                RuntimeEnv.TestBak.type
            }
            RuntimeEnv.TestBak.type -> {
                RuntimeEnv.Test.type
            }
            RuntimeEnv.Dev.type -> {
                RuntimeEnv.Dev.type
            }
            else -> {
                RuntimeEnv.ProdBak.type
            }
        }
    }

    companion object {
        const val FAIL_COUNT: Int = 3
        // 用于失败次数的计算
        var failCount: Int = 0

        /**
         * Volatile together with the second null check inside synchronized makes sure concurrent
         * first calls create only one instance.
         */
        @Volatile
        private var instance: HostManager? = null
        fun get(): HostManager {
            return instance ?: synchronized(this) {
                instance ?: HostManager().also { instance = it }
            }
        }
    }
}
