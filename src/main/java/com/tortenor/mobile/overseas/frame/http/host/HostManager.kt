/*
 * Builds the account-service and pay-service base URLs from two string-array resources, each read
 * as key/value pairs into an ordered map keyed by environment name. initUrls must run first: it
 * takes the environment type from BaseSdkLocalConfig, resolves both hosts and registers primary
 * and standby hosts with SwitchHostUtils. When that utility calls back, changeRuntimeEnv flips to
 * the paired standby environment, replaces both hosts and stores the new type in shared
 * preferences. getAccountUrl and getPayUrl put the current host in front of an API path, and
 * re-read the resources first if the host is still null or empty.
 */
package com.tortenor.mobile.overseas.frame.http.host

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

/**
 * description：对从资源文件中获取到的域名进行分类管理
 */
class HostManager private constructor() {
    private var context: Context? = null
    /**
     * Maps each environment key to its account host, in resource order. A repeated key keeps its
     * last value. Entries are never removed, so a later re-read only overwrites or adds keys.
     */
    private val gameSdkAllHosts: MutableMap<String, String> = LinkedHashMap()
    private val gameSdkPayAllHosts: MutableMap<String, String> = LinkedHashMap()
    /**
     * Current account host. It is null until initUrls or a lazy re-read sets it, and
     * changeRuntimeEnv replaces it.
     */
    private var baseGameSdkHost: String? = null
    private var payHost: String? = null
    /**
     * Type of the selected environment. It is 0 until initUrls runs, and changeRuntimeEnv switches
     * it between a type and its standby partner.
     */
    private var runtimeEnvType: Int = 0

    companion object {
        const val FAIL_COUNT = 3 //失败次数到三次开始切换域名
        var failCount = 0 //失败次数

        @Volatile
        private var instance: HostManager? = null
        fun get(): HostManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = HostManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Order matters here. runtimeEnvType must be set before the two init calls, because they look
     * up the host for it. Both maps must be filled before switchHostUrl reads their primary and
     * standby entries. With no configured environment, the type falls back to 3.
     */
    fun initUrls(context: Context) {
        this.context = context

        val env = BaseSdkLocalConfig.get().runtimeEnv
        runtimeEnvType = env?.type ?: 3
        baseGameSdkHost = initGameSdkHost(context)
        payHost = initPayHost(context)
        switchHostUrl()
    }

    private fun initGameSdkHost(context: Context): String? {
        val gameSdkKeyValue = "sl_gamesdk_host"
        val gameSdkArray = ResourceUtils.getArrayString(context, gameSdkKeyValue)
        // 资源数组按 key、value 成对排列
        if (gameSdkArray != null && gameSdkArray.isNotEmpty()) {
            // Items must come as key, value pairs. Index i is read as the key and i + 1 as the
            // value, so the item count must be even.
            var i = 0
            val last = gameSdkArray.size - 1
            val step = 2
            val progression = i..last step step
            val first = progression.first
            val last1 = progression.last
            val step1 = progression.step
            // For a non-empty array, first is 0 and last1 is the highest even index, so the loop
            // runs at least once. For example, 4 items give i = 0 and then 2, and it stops once i
            // equals last1.
            if (step1 > 0 && first <= last1 || step1 < 0 && last1 <= first) {
                while (true) {
                    gameSdkAllHosts[gameSdkArray[i]] = gameSdkArray[i + 1]
                    if (i == last1) break
                    i += step1
                }
            }
        }

        // Returns null when no pair has the key that RuntimeEnv gives for the current type.
        return gameSdkAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
    }

    private fun initPayHost(context: Context): String? {
        val gameSdkPayKeyValue = "sl_gamesdkpay_host"
        val gameSdkPayArray = ResourceUtils.getArrayString(context, gameSdkPayKeyValue)

        // 资源数组按 key、value 成对排列
        if (gameSdkPayArray != null && gameSdkPayArray.isNotEmpty()) {
            var i = 0
            val last = gameSdkPayArray.size - 1
            val step = 2
            val progression = i..last step step
            val first = progression.first
            val last1 = progression.last
            val step1 = progression.step
            if (step1 > 0 && first <= last1 || step1 < 0 && last1 <= first) {
                while (true) {
                    gameSdkPayAllHosts[gameSdkPayArray[i]] = gameSdkPayArray[i + 1]
                    if (i == last1) break
                    i += step1
                }
            }
        }

        return gameSdkPayAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
    }

    /**
     * Result is host + path + "?gameId=" + gameId, so host "H", path "/sdk/init" and gameId 7 give
     * "H/sdk/init?gameId=7". If no context is available, or the re-read finds nothing, the host is
     * still null and the URL starts with "null".
     */
    fun getAccountUrl(apiPath: String): String {
        if (baseGameSdkHost.isNullOrEmpty()) {
            val context = ContextUtils.get().context
            if (context != null) {
                baseGameSdkHost = initGameSdkHost(context)
            }
        }
        return baseGameSdkHost + apiPath + "?gameId=" + BaseSdkLocalConfig.get().gameId
    }

    /**
     * Has the same lazy re-read as getAccountUrl but appends no gameId query, so the result is
     * host + path.
     */
    fun getPayUrl(apiPath: String): String {
        if (payHost.isNullOrEmpty()) {
            val context = ContextUtils.get().context
            if (context != null) {
                payHost = initPayHost(context)
            }
        }
        return payHost + apiPath
    }


    /**
     * Joins four hosts with "&&" in this order: primary account, standby account, primary pay,
     * standby pay. It registers them under "gameSdkHost", and an absent entry appears as "null".
     * The listener ignores hostKey and always calls changeRuntimeEnv.
     */
    private fun switchHostUrl() {
        val listener: SwitchHostListener = object : SwitchHostListener {
            override fun switchHost(hostKey: String) {
                changeRuntimeEnv()
            }
        }
        val standardType = getStandbyRuntimeEnvType(runtimeEnvType)
        val prodGameSdkHost = gameSdkAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        val bakGameSdkHost = gameSdkAllHosts[RuntimeEnv.getValue(standardType)]
        val prodPayHost = gameSdkPayAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        val bakPayHost = gameSdkPayAllHosts[RuntimeEnv.getValue(standardType)]

        val value = "$prodGameSdkHost&&$bakGameSdkHost&&$prodPayHost&&$bakPayHost"
        SwitchHostUtils.get().updateHostMap("gameSdkHost", value, listener)
    }

    /**
     * Exits when there is no context or the manifest flag is false. Otherwise each call flips the
     * type, so two calls return to the start (Prod to ProdBak to Prod). Both hosts are re-read
     * from the maps and can become null if the standby key is absent.
     */
    fun changeRuntimeEnv() {
        val context = ContextUtils.get().context ?: return
        val inStandByMode = ManifestUtils.getBoolean(context, "tortenor_standby_host")
        //module 是否开启备份域名
        if (!inStandByMode) return
        val standBy = getStandbyRuntimeEnvType(runtimeEnvType)
        runtimeEnvType = standBy

        val thisBaseGameSdkHost = gameSdkAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        val thisPayHost = gameSdkPayAllHosts[RuntimeEnv.getValue(runtimeEnvType)]
        baseGameSdkHost = thisBaseGameSdkHost
        payHost = thisPayHost
        //保存切换后的环境类型到sp中
        context.let {ctx -> SharedPreferencesUtils.setInt(ctx, "BaseSdkLocalConfig",
                "tortenor_runtime_env_now", runtimeEnvType) }
        TortenorLogger.d("失败次数到三次，切换域名为：$baseGameSdkHost")
        TortenorLogger.d("失败次数到三次，切换域名为：$payHost")
    }

    /**
     * Pairs each environment with its backup in both directions. Dev maps to itself, so switching
     * leaves it unchanged, and any unlisted type becomes ProdBak.
     */
    private fun getStandbyRuntimeEnvType(runtimeEnvType: Int): Int {
        return if (runtimeEnvType == RuntimeEnv.TiYan.type) {
            RuntimeEnv.TiYanBak.type
        } else if (runtimeEnvType == RuntimeEnv.TiYanBak.type) {
            RuntimeEnv.TiYan.type
        } else if (runtimeEnvType == RuntimeEnv.Prod.type) {
            RuntimeEnv.ProdBak.type
        } else if (runtimeEnvType == RuntimeEnv.ProdBak.type) {
            RuntimeEnv.Prod.type
        } else if (runtimeEnvType == RuntimeEnv.Test.type) {
            RuntimeEnv.TestBak.type
        } else if (runtimeEnvType == RuntimeEnv.TestBak.type) {
            RuntimeEnv.Test.type
        } else if (runtimeEnvType == RuntimeEnv.Dev.type) {
            RuntimeEnv.Dev.type
        } else {
            RuntimeEnv.ProdBak.type
        }
    }
}
