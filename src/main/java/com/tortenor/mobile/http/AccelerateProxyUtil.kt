/*
 * Starts SOCKS-based network acceleration through the Linkboost SDK, but only on devices whose
 * system language is Russian and whose stored SDK init info turns it on. The singleton reads zone,
 * gateway, secret key and proxy host from the manifest once, and signs one HS256 JWT that every
 * later registration reuses. startAccelerateForRussian checks both gates, initializes ZendaRio,
 * builds a config and registers with Linkboost. Acceleration starts from the register-success
 * callback, and the acceleration callback sets isAccelerating or, on error 109, retries on a
 * random port.
 */
package com.tortenor.mobile.http

import android.content.res.Resources
import com.android.linkboost.multi.PathDetail
import com.android.linkboost.multi.RegisterCallback
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.supportlib.JsonBox
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.commonbase.utils.SharedPreferencesUtils
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.datatrack.DataTrackManager
import com.tc.eo.linkboost.LinkBoostAccCallback
import com.tc.eo.linkboost.Linkboost
import com.tc.eo.linkboost.LinkboostConfig
import com.zendario.common.framework.ZendaRio
import com.zendario.common.framework.ZendaRioConfig
import io.jsonwebtoken.Jwts
import java.security.Key
import java.util.ArrayList
import java.util.Date
import java.util.Random
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class AccelerateProxyUtil private constructor() {

    /**
     * Only this error code from onAccFail leads to a retry on a new port; any other code just
     * clears isAccelerating.
     */
    private val SOCKS_PROXY_FAIL = 109
    /**
     * 72 × 3,600,000 = 259,200,000; the expiry counts from when the singleton is built, because
     * the token is made once in init.
     */
    private val EXPIRE_TIME = 259200000L // 令牌ms 72小时 注意ms
    private val ALGORITHM_NAME = "HmacSHA256"

    private val KEY_SECRET_KEY = "ACCELERATE_SECRET_KEY"
    private val KEY_ZONE_ID = "ACCELERATE_ZONE_ID"
    private val KEY_GATEWAY_ID = "ACCELERATE_GATEWAY_ID"
    private val KEY_PROXY_HOST = "ACCELERATE_PROXY_HOST"

    private val SP_KEY_IS_START_ACC = "isStartAcc"

    /**
     * These values come from manifest entries and are null when an entry is missing; a null
     * zoneId, gatewayId or sign stops registration.
     */
    private val zoneId: String?
    private val gatewayId: String?
    private val secretKey: String?

    val proxyHost: String?
    var socksPort: Int

    /**
     * Computed once in init, so every registration for the life of the singleton reuses the same
     * token and expiry.
     */
    private val sign: String?

    var isAccelerating = false
        private set

    /**
     * Counts port retries over the whole life of the singleton; nothing in this class resets it,
     * so at most three retries happen (at counts 0, 1 and 2).
     */
    private var accelerateRetryTime: Int = 0
    private val MAX_RETRY_PROXY_TIME = 3

    /**
     * Returns null without a secret key; otherwise it makes an HMAC-SHA256 key from the secret's
     * bytes and signs a compact JWT whose deviceName claim is the tracked device id.
     */
    private fun getSign(): String? {
        if (secretKey == null) {
            return null
        }
        val key: Key = SecretKeySpec(secretKey.toByteArray(), ALGORITHM_NAME)

        val timeMillis = System.currentTimeMillis()
        val exTimeNow = timeMillis + EXPIRE_TIME

        val exDate = Date(exTimeNow)
        val deviceId = DataTrackManager.get().deviceId

        return Jwts.builder()
            .claim("deviceName", deviceId)
            .expiration(exDate)  // 设置过期时间
            .signWith(key)       // 指定签名算法和密钥
            .compact()
    }

    /**
     * secretKey must be assigned before getSign runs, since getSign reads it; each read forces the
     * context non-null, so a missing context throws on the first get().
     */
    init {
        zoneId = ManifestUtils.getStringByDefault(ContextUtils.get().context!!, KEY_ZONE_ID)
        gatewayId = ManifestUtils.getStringByDefault(ContextUtils.get().context!!, KEY_GATEWAY_ID)
        secretKey = ManifestUtils.getStringByDefault(ContextUtils.get().context!!, KEY_SECRET_KEY)
        proxyHost = ManifestUtils.getStringByDefault(ContextUtils.get().context!!, KEY_PROXY_HOST)
        sign = getSign()
        socksPort = 1080
    }

    /**
     * Each early return leaves nothing registered; past the gates, the flow goes on through the
     * register and acceleration callbacks.
     */
    fun startAccelerateForRussian() {
        if (!isSystemLanguageRussian()) {
            TortenorLogger.d("Accelerate : 手机默认语言不是俄语，不开启代理")
            return
        }
        if (!getIsStartAccFromSp()) {
            TortenorLogger.d("Accelerate : isStartAcc 为 false，不开启代理")
            return
        }
        initZendaRio()
        val config = buildLinkboostConfig() ?: run {
            TortenorLogger.d("Accelerate : 配置缺失，终止注册")
            return
        }
        registerLinkboost(config)
        registerAccCallback()
    }

    /** 判断系统首选语言是否为俄语（ru） */
    private fun isSystemLanguageRussian(): Boolean {
        // Reads the system resources, so an app-level locale override is not seen; locales[0] is
        // the first preferred language, e.g. ru-RU gives "ru" and true, uk-UA gives false.
        return Resources.getSystem()
            .configuration
            .locales[0]
            .language
            .equals("ru", ignoreCase = true)
    }

    /**
     * A failure is logged and reported but does not stop registration.
     */
    private fun initZendaRio() {
        try {
            val config = ZendaRioConfig.Builder().logLevel(4).build()
            ZendaRio.init(ContextUtils.get().context, config)
        } catch (e: Exception) {
            TortenorLogger.e("代理 ZendaRio 初始化异常: ${e.message}")
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
        }
    }

    /** 只收集配置，缺一即返回 null 并打印 */
    private fun buildLinkboostConfig(): LinkboostConfig? {
        // Builds with the current socksPort; the sign is masked in the log.
        return if (zoneId != null && gatewayId != null && sign != null)
        {
            TortenorLogger.d("Accelerate : zoneId=$zoneId， gatewayId=$gatewayId sign=***， socksPort=$socksPort ")
            LinkboostConfig.Builder()
                .sign(zoneId, sign)
                .socksPort(socksPort)
                .gatewayId(gatewayId).build()
        }
        else
        {
            TortenorLogger.d("Accelerate : zoneId=$zoneId gatewayId=$gatewayId sign=${if (sign == null) "null" else "***"} 存在空值")
            null
        }
    }

    private fun registerLinkboost(config: LinkboostConfig) {
        try {
            // Acceleration starts only after registration succeeds; a failed registration is only
            // logged and leaves isAccelerating unchanged.
            Linkboost.getInstance().register(config, object : RegisterCallback {
                override fun onRegisterSuccess() {
                    TortenorLogger.d("Accelerate : 注册成功")
                    startAccelerate()
                }

                override fun onRegisterFail(errCode: Int) {
                    TortenorLogger.e("Accelerate : 注册失败，错误码 = $errCode")
                }
            })
        } catch (e: Exception) {
            TortenorLogger.e("代理初始化 —— 注册配置异常: ${e.message}")
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
        }
    }

    private fun registerAccCallback() {
        try {
            // Each pass of startAccelerateForRussian past its checks, retries included, registers
            // a new callback object here.
            Linkboost.getInstance().registerAccCallback(object : LinkBoostAccCallback {
                override fun onAccSuccess(host: String, port: Int) {
                    TortenorLogger.d("Accelerate : 加速成功 $host:$port")
                    DataTrackManager.get().track("sdk_http_proxy")
                    isAccelerating = true
                }

                override fun onAccFail(errCode: Int) {
                    TortenorLogger.e("Accelerate : 加速失败，错误码 = $errCode")
                    // nextInt(9000) yields 0..8999, so the new port lies in 1000..9999; the whole
                    // start sequence then reruns with it and rechecks the language and the stored
                    // flag.
                    if (errCode == SOCKS_PROXY_FAIL && accelerateRetryTime < MAX_RETRY_PROXY_TIME) {
                        val random = Random()
                        socksPort = random.nextInt(9000) + 1000
                        isAccelerating = false
                        startAccelerateForRussian()
                        accelerateRetryTime ++
                    } else {
                        TortenorLogger.e("Accelerate : 加速失败，错误码 = $errCode")
                        isAccelerating = false
                    }
                }

                // Traffic counters and path details are not used.
                override fun onAccDataUpdate(tx: Long, rx: Long, list: ArrayList<PathDetail>) {
                    // ignore
                }
            })
        } catch (e: Exception) {
            TortenorLogger.e("代理初始化 —— 注册回调异常: ${e.message}")
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
        }
    }

    private fun startAccelerate() {
        try {
            Linkboost.getInstance().startAcc()
            TortenorLogger.d("Accelerate : 代理已启动")
        } catch (e: Exception) {
            TortenorLogger.e("代理 —— 开启异常: ${e.message}")
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
        }
    }

    /**
     * isAccelerating is cleared only if stopAcc returns without throwing.
     */
    fun stopAccelerate() {
        try {
            Linkboost.getInstance().stopAcc()
            isAccelerating = false
            TortenorLogger.d("Accelerate : 代理已停止")
        } catch (e: Exception) {
            TortenorLogger.e("代理 —— 关闭异常: ${e.message}")
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
        }
    }

    /**
     * Reads the JSON string stored under gamesdk_init_info in the BaseSdkLocalConfig preferences.
     * A missing string, bad JSON, a missing isStartAcc or a non-Boolean value throws; the error is
     * reported and the result is false. For example, {"isStartAcc":"true"} gives false, because a
     * string is not a Boolean.
     */
    private fun getIsStartAccFromSp(): Boolean {
        val sdkInfo = SharedPreferencesUtils.getString(
            ContextUtils.get().context,
            "BaseSdkLocalConfig",
            "gamesdk_init_info"
        )
        return try {
            JSONObject(sdkInfo).get(SP_KEY_IS_START_ACC) as Boolean
        } catch (e: Exception) {
            // Report crash exception
            CrashSightUtils.get().postOtherJavaException(e.message, e.stackTraceToString())
            false
        }
    }

    companion object {
        @Volatile
        private var instance: AccelerateProxyUtil? = null

        /**
         * Double-checked locking: the volatile field lets later calls skip the lock, and the
         * second check inside synchronized stops two threads from both constructing.
         */
        fun get(): AccelerateProxyUtil {
            return instance ?: synchronized(this) {
                instance ?: AccelerateProxyUtil().also { instance = it }
            }
        }
    }

    /**
     * Turns the current values into a JSON string, nulls included, along with the port as changed
     * by any retries.
     */
    fun getProxyConfig(): String {
        return JsonBox.get().toJsonString(
            mapOf(
                "sign" to sign,
                "zoneId" to zoneId,
                "gatewayId" to gatewayId,
                "port" to socksPort,
                "secretKey" to secretKey,
                "proxyHost" to proxyHost
            )
        ).toString()
    }
}
