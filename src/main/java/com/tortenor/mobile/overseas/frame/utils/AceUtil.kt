/*
 * Wraps the AnoSdk anti-cheat calls behind a lazily created singleton. The constructor reads a
 * game id and key from the manifest once, and every public method first checks that the id is
 * nonzero and the key non-empty; if not, it returns without touching the SDK, so a build without
 * that manifest configuration skips the whole integration. initAce calls AnoSdk.initEx and then
 * reports an initial user through onUserLogin, built from the device id. Failures are caught and
 * printed instead of being thrown back to callers.
 */
package com.tortenor.mobile.overseas.frame.utils

import android.content.Context

import com.gamesafe.ano.AnoSdk
import com.tortenor.mobile.commonbase.logcat.TortenorLogger
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.commonbase.utils.ManifestUtils
import com.tortenor.mobile.overseas.commonsdk.setting.BaseSdkLocalConfig
import com.tortenor.mobile.overseas.commonsdk.util.CrashSightUtils
import com.tortenor.mobile.overseas.frame.constStatic.AceParam
import com.tortenor.mobile.overseas.frame.receiver.AceAnoInfoReceiver

class AceUtil private constructor() {

    companion object {
        private var mInstance: AceUtil? = null

        /**
         * Double-checked lazy creation: the first check skips the lock once the instance exists,
         * and the second check inside the lock stops two threads that both saw null from each
         * creating an instance.
         */
        fun get(): AceUtil {
            if (mInstance == null) {
                synchronized(this) {
                    if (mInstance == null) {
                        mInstance = AceUtil()
                    }
                }
            }
            return mInstance!!
        }
    }

    /**
     * Kept in a field so this singleton holds a reference to the receiver object registered with
     * AnoSdk; it is set only after the config check passes.
     */
    private var aceAnoInfoReceiver: AceAnoInfoReceiver? = null

    /**
     * Zero here, or an empty gameKey, turns every method of this class into a no-op.
     */
    private var gameId = 0
    private var gameKey: String = ""

    init {
        try {
            // The !! throws if ContextUtils has no context yet. The catch below then leaves gameId
            // at 0 and gameKey empty, and because init runs only once per singleton, the
            // integration stays disabled for the whole process.
            val context: Context = ContextUtils.get().context!!
            gameId = ManifestUtils.getInt(context, AceParam.TORTENOR_ACE_GAMEID)
            gameKey =
                ManifestUtils.getStringByDefault(context, AceParam.TORTENOR_ACE_GAMEKEY)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    fun initAce()
    {
        try {
            if (gameId == 0 || gameKey.isEmpty()) {
                TortenorLogger.d("腾讯ACE反外挂不使用")
                return
            }
            AnoSdk.initEx(gameId, gameKey)
            TortenorLogger.d("腾讯ACE反外挂开始初始化")
            // Built with Kotlin string concatenation, so a missing deviceInfo yields "init_null"
            // rather than an exception.
            val terraceId =
                "init_" + BaseSdkLocalConfig.get().deviceInfo?.deviceId
            onUserLogin(terraceId, "xxx")
        }
        catch (e: Exception){
            e.printStackTrace()
        }
        catch (e: Error){
            e.printStackTrace()
        }

    }
    //初始化腾讯ACE反外挂信息接收器
    fun registerAceAnoInfoReceiver() {
        // Unlike the other methods, only Exception is caught here, and it is also reported to
        // CrashSightUtils; an Error would propagate to the caller.
        try {
            if (gameId == 0 || gameKey.isEmpty()) {
                return
            }
            aceAnoInfoReceiver = AceAnoInfoReceiver()
            AnoSdk.registAnoInfoReceiver(aceAnoInfoReceiver)
        } catch (e: Exception) {
            CrashSightUtils.get().postSdkInitJavaException(e.message, e.stackTraceToString())
            e.printStackTrace()
        }
    }

    //腾讯ace反外挂用户登录
    fun onUserLogin(userId: String?, roleId: String?) {
        try {
            if (gameId == 0 || gameKey.isEmpty()) {
                return
            }
            // userId may be null and is passed through unchanged; the first argument is always the
            // fixed 99.
            AnoSdk.setUserInfo(99, userId)
            TortenorLogger.d("腾讯ACE反外挂——onUserLogin(99," + userId + ")")
        }
        catch (e: Exception){
            e.printStackTrace()
        }
        catch (e: Error){
            e.printStackTrace()
        }
    }

    /**
     * Forwards the app-resume lifecycle event to AnoSdk, and does nothing when unconfigured.
     */
    fun onAppResume()
    {
        try {
            if (gameId == 0 || gameKey.isEmpty()) {
                return
            }
            AnoSdk.onResume()
            TortenorLogger.d("腾讯ACE反外挂——onResume")
        }
        catch (e: Exception){
            e.printStackTrace()
        }
        catch (e: Error){
            e.printStackTrace()
        }

    }

    /**
     * Forwards the app-pause lifecycle event to AnoSdk, and likewise skips the call when
     * unconfigured.
     */
    fun onAppPause()
    {
        try {
            if (gameId == 0 || gameKey.isEmpty()) {
                return
            }
            AnoSdk.onPause()
            TortenorLogger.d("腾讯ACE反外挂——onPause")
        }
        catch (e: Exception){
            e.printStackTrace()
        }
        catch (e: Error){
            e.printStackTrace()
        }
    }

}
